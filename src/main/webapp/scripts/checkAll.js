/*
 * The "check all" box of CheckAllTag: checks or clears every enabled checkbox of the group, that
 * is every checkbox whose id is the group id (MultiCheckboxTag gives all boxes of a group the
 * same id).
 */
function toggleCheckAll(groupId, checked) {
    var inputs = document.getElementsByTagName('input');
    for (var i = 0; i < inputs.length; i++) {
        var input = inputs[i];
        if ('checkbox' == input.type && groupId == input.id && !input.disabled) {
            input.checked = checked;
        }
    }
}
