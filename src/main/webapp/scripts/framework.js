/*
 * The JavaScript functions that the markup of the framework's tags, templates and actions calls.
 * Include it once in the head of each page:
 *   <script type="text/javascript" src="scripts/framework.js"></script>
 */

function frameworkElement(id) {
    return (null == id) ? null : document.getElementById(id);
}

/* ---------------------------------------------------------------------------------------------
 * Forms and buttons (ButtonBarTag, ButtonTag, WizardButtons, PopupMenuTag)
 * ------------------------------------------------------------------------------------------- */

/**
 * Writes the command into the field fieldName of form number formNumber and submits the form.
 * The field is made, as a hidden field, when the form has none of that name.
 */
function doAction(formNumber, command, fieldName) {
    var form = document.forms[formNumber];
    if (!form) {
        return false;
    }
    var name = fieldName || 'command';
    var fields = form.elements[name];
    if (!fields) {
        fields = document.createElement('input');
        fields.type = 'hidden';
        fields.name = name;
        form.appendChild(fields);
    }
    if (undefined === fields.tagName && undefined !== fields.length) {
        // several fields of that name (a button bar and a button on one form)
        for (var i = 0; i < fields.length; i++) {
            fields[i].value = command;
        }
    } else {
        fields.value = command;
    }
    HTMLFormElement.prototype.submit.call(form);
    return false;
}

/** Disables the element (a button) with the given id. */
function disable(id) {
    var element = frameworkElement(id);
    if (element) {
        element.disabled = true;
        element.className = element.className + ' buttonDisabled';
    }
}

/** Asks the user to confirm an action; true when the user agrees. */
function confirmAction(message) {
    return window.confirm(message);
}

/**
 * Submits the form (a name, an id or a form number) to destination, in the window or frame
 * target.
 */
function submitFormAction(formName, destination, target) {
    var form = document.forms[formName] || frameworkElement(formName);
    if (!form) {
        document.location = destination;
        return;
    }
    form.action = destination;
    if (target) {
        form.target = target;
    }
    HTMLFormElement.prototype.submit.call(form);
}

/* ---------------------------------------------------------------------------------------------
 * Showing and hiding (MessageTag, HelpTag, SectionViewTag)
 * ------------------------------------------------------------------------------------------- */

/** Shows or hides the element; with hide === true it is always hidden. */
function toggleDiv(id, hide) {
    var element = frameworkElement(id);
    if (!element) {
        return;
    }
    if (true === hide) {
        element.style.display = 'none';
    } else {
        element.style.display = ('none' == element.style.display) ? 'block' : 'none';
    }
}

/* Images and texts of a section's show/hide button, set by the setImagesFor_<div id>()
 * function that SectionViewTag writes for each section. */
var showImg = new Image();
var hideImg = new Image();
var showAlt = '';
var hideAlt = '';

/**
 * Shows or hides a section: the div divId, its button image buttonId and its hidden field
 * inputId ("true" while the section is shown, so it stays open when the form is posted).
 */
function toggleSection(divId, buttonId, inputId) {
    var setImages = window['setImagesFor_' + divId];
    if ('function' == typeof setImages) {
        setImages();
    }
    var div = frameworkElement(divId);
    if (!div) {
        return;
    }
    var shown = 'none' != div.style.display;
    div.style.display = shown ? 'none' : 'block';
    var button = frameworkElement(buttonId);
    if (button) {
        if (shown) {
            if (showImg.src) { button.src = showImg.src; }
            button.alt = showAlt;
            button.title = showAlt;
        } else {
            if (hideImg.src) { button.src = hideImg.src; }
            button.alt = hideAlt;
            button.title = hideAlt;
        }
    }
    var input = frameworkElement(inputId);
    if (input) {
        input.value = shown ? 'false' : 'true';
    }
}

/* ---------------------------------------------------------------------------------------------
 * Popup menus (PopupMenuTag and its table and tree forms, HelpScriptTag, PopupMenuTriggerTag,
 * PopupMenuCloseTag, IconPickerTag). A menu is a hidden element with class "popupMenu"; the
 * popup menu component gives it the attributes data-attach-to and data-position-relative-to.
 * ------------------------------------------------------------------------------------------- */

var frameworkMouseDownTarget = null;
var frameworkOpenedMenu = null;

function frameworkContains(parent, child) {
    for (var node = child; null != node; node = node.parentNode) {
        if (node === parent) {
            return true;
        }
    }
    return false;
}

function frameworkIsShown(menu) {
    return 'none' != menu.style.display && '' != menu.style.display;
}

/**
 * Shows the menu menuId next to the component componentId (or next to the component the menu
 * names in data-position-relative-to), or hides it when it is already shown. align is
 * 'left' (the left edges meet), 'right' (the right edges meet) or 'portlet'.
 */
function frameworkShowMenu(menuId, componentId, align) {
    var menu = frameworkElement(menuId);
    if (!menu) {
        return;
    }
    if (frameworkIsShown(menu)) {
        menu.style.display = 'none';
        return;
    }
    var anchor = frameworkElement(menu.getAttribute('data-position-relative-to'))
        || frameworkElement(componentId)
        || frameworkElement(menu.getAttribute('data-attach-to'));
    // placed in the body, so the coordinates below are those of the page
    if (menu.parentNode !== document.body) {
        document.body.appendChild(menu);
    }
    menu.style.position = 'absolute';
    menu.style.zIndex = '1000';
    menu.style.visibility = 'hidden';
    menu.style.display = 'block';
    var scrollX = window.pageXOffset || document.documentElement.scrollLeft || 0;
    var scrollY = window.pageYOffset || document.documentElement.scrollTop || 0;
    var left = scrollX;
    var top = scrollY;
    if (anchor) {
        var box = anchor.getBoundingClientRect();
        top = box.bottom + scrollY;
        if ('right' == align) {
            left = box.right + scrollX - menu.offsetWidth;
        } else {
            left = box.left + scrollX;
        }
        // keep the menu inside the window
        var viewWidth = document.documentElement.clientWidth || window.innerWidth;
        if ('left' != align && left + menu.offsetWidth > scrollX + viewWidth) {
            left = scrollX + viewWidth - menu.offsetWidth;
        }
        if (left < scrollX) {
            left = scrollX;
        }
    }
    menu.style.left = left + 'px';
    menu.style.top = top + 'px';
    menu.style.visibility = 'visible';
    // the click that opened the menu must not close it
    frameworkOpenedMenu = menu;
    window.setTimeout(function () { frameworkOpenedMenu = null; }, 0);
}

function showPopupMenu(menuId, componentId) {
    frameworkShowMenu(menuId, componentId, null);
}

function showPopupMenuLeftAligned(menuId, componentId) {
    frameworkShowMenu(menuId, componentId, 'left');
}

function showPopupMenuRightAligned(menuId, componentId) {
    frameworkShowMenu(menuId, componentId, 'right');
}

function showPopupMenuForPortlet(menuId, componentId) {
    frameworkShowMenu(menuId, componentId, 'portlet');
}

/** Shows the popup menu attached (data-attach-to) to the component componentId. */
function showAttachedMenu(componentId) {
    var menus = document.querySelectorAll('.popupMenu');
    for (var i = 0; i < menus.length; i++) {
        if (componentId == menus[i].getAttribute('data-attach-to')) {
            frameworkShowMenu(menus[i].id, componentId, 'right');
            return;
        }
    }
}

/** Hides the menu, unless the mouse button went down inside it (an item is being chosen). */
function closeMenus(menuId) {
    var menu = frameworkElement(menuId);
    if (menu && !frameworkContains(menu, frameworkMouseDownTarget)) {
        menu.style.display = 'none';
    }
}

/** Hides the menu of a portlet; maxRows is the number of rows of menus the portlet holds. */
function closePortletMenus(menuId, maxRows) {
    closeMenus(menuId);
    for (var row = 0; row < maxRows; row++) {
        closeMenus(menuId + row);
    }
}

/** Makes the elements of the tag (such as SELECT or APPLET) visible again. */
function showTags(tagName) {
    var elements = document.getElementsByTagName(tagName);
    for (var i = 0; i < elements.length; i++) {
        elements[i].style.visibility = 'visible';
    }
}

/* A shown menu is hidden by the next click outside it, or after an item in it is chosen. */
document.addEventListener('mousedown', function (event) {
    frameworkMouseDownTarget = event.target;
}, true);

document.addEventListener('click', function (event) {
    var opened = frameworkOpenedMenu;
    frameworkOpenedMenu = null;
    var menus = document.querySelectorAll('.popupMenu');
    for (var i = 0; i < menus.length; i++) {
        var menu = menus[i];
        if (menu === opened || !frameworkIsShown(menu)) {
            continue;
        }
        if (frameworkContains(menu, event.target)) {
            window.setTimeout((function (m) {
                return function () { m.style.display = 'none'; };
            })(menu), 0);
        } else {
            menu.style.display = 'none';
        }
    }
}, false);

/* Shading and the on/off state of menu actions (PopupMenuTag.getActionHTML, PopupMenuCloseTag) */

function shadeAction(actionId, imageAlley) {
    var element = frameworkElement(actionId);
    if (element) {
        element.className = 'popupMenuActionShaded';
    }
}

function unshadeAction(actionId, imageAlley) {
    var element = frameworkElement(actionId);
    if (element) {
        element.className = '';
    }
}

/** An action whose image shows whether it is on (enabledImage) or off (disabledImage). */
function ToggledPopMenu(id, enabledImage, disabledImage, state) {
    this.id = id;
    this.enabledImage = enabledImage;
    this.disabledImage = disabledImage;
    this.state = state;
}

function frameworkShowToggledState(toggled) {
    var image = frameworkElement(toggled.id + 'Img');
    if (image) {
        image.src = toggled.state ? toggled.enabledImage : toggled.disabledImage;
    }
}

/** Shows the state of each action of the page's toggledPopMenus array. */
function initToggledPopMenus() {
    if ('undefined' == typeof toggledPopMenus) {
        return;
    }
    for (var i = 0; i < toggledPopMenus.length; i++) {
        frameworkShowToggledState(toggledPopMenus[i]);
    }
}

/** Turns the action actionId on or off. */
function toggleActionState(actionId) {
    if ('undefined' == typeof toggledPopMenus) {
        return;
    }
    for (var i = 0; i < toggledPopMenus.length; i++) {
        if (actionId == toggledPopMenus[i].id) {
            toggledPopMenus[i].state = !toggledPopMenus[i].state;
            frameworkShowToggledState(toggledPopMenus[i]);
        }
    }
}

/* ---------------------------------------------------------------------------------------------
 * Help windows (HelpScriptTag)
 * ------------------------------------------------------------------------------------------- */

/** Opens a small dialog window (the About page). */
function openHelpDialog(url) {
    var dialog = window.open(url, 'helpDialog', 'width=600,height=500,resizable=yes,scrollbars=yes');
    if (dialog) {
        dialog.focus();
    }
}

/** Opens the documentation window (help contents and help topics). */
function openSASDocWindow(url) {
    var docWindow = window.open(url, 'docWindow', 'width=900,height=700,resizable=yes,scrollbars=yes,toolbar=yes');
    if (docWindow) {
        docWindow.focus();
    }
}

/* ---------------------------------------------------------------------------------------------
 * Icon picker (IconPickerTag)
 * ------------------------------------------------------------------------------------------- */

/**
 * Chooses the icon: the field name of form number formIndex gets the icon file, the image
 * currentImageId shows it and the picker's menu (div + name) is hidden.
 */
function updateIconPicker(formIndex, name, currentImageId, element, icon, imagePath) {
    var form = document.forms[formIndex];
    var field = (form && form.elements[name]) || frameworkElement(name);
    if (field) {
        field.value = icon;
    }
    var image = frameworkElement(currentImageId);
    if (image) {
        image.src = imagePath + icon;
        image.alt = element;
        image.title = element;
    }
    var menu = frameworkElement('div' + name);
    if (menu) {
        menu.style.display = 'none';
    }
}

/* ---------------------------------------------------------------------------------------------
 * Panels (PanelContainerTag with SlidePanelTag "leftPanel" and PanelTag "rightPanel")
 * ------------------------------------------------------------------------------------------- */

var frameworkPanels = null;

/**
 * Lays out the panels: the slide panel on the left (on the right when options.alignRight),
 * options.width wide (25% when empty), and the panel beside it. The toggle bar is moved above
 * the panels.
 */
function initPanels(options) {
    frameworkPanels = {
        showImage: options.showImage,
        hideImage: options.hideImage,
        showAlt: options.showAlt,
        hideAlt: options.hideAlt,
        alignRight: options.alignRight,
        width: options.width || '25%',
        hidden: false,
        fit: false
    };
    var bar = frameworkElement('panelToggleBar');
    var first = frameworkElement('backgroundLeftPanel') || frameworkElement('leftPanel');
    if (bar && first && first.parentNode) {
        first.parentNode.insertBefore(bar, first);
    }
    // the page goes on below both panels
    var right = frameworkElement('rightPanel');
    if (right && right.parentNode) {
        var clear = document.createElement('div');
        clear.style.clear = 'both';
        right.parentNode.insertBefore(clear, right.nextSibling);
    }
    frameworkLayoutPanels();
}

function frameworkLayoutPanels() {
    var panels = frameworkPanels;
    if (!panels) {
        return;
    }
    var left = frameworkElement('leftPanel');
    var background = frameworkElement('backgroundLeftPanel');
    var right = frameworkElement('rightPanel');
    var side = panels.alignRight ? 'right' : 'left';
    var margin = '0';
    if (left) {
        left.style.cssFloat = side;
        left.style.display = panels.hidden ? 'none' : 'block';
        left.style.width = panels.fit ? 'auto' : panels.width;
        if (!panels.hidden) {
            margin = panels.fit ? (left.offsetWidth + 'px') : panels.width;
        }
    }
    if (background) {
        background.style.display = 'none';
    }
    if (right) {
        right.style.position = 'relative';
        right.style.marginLeft = panels.alignRight ? '0' : margin;
        right.style.marginRight = panels.alignRight ? margin : '0';
    }
    var toggle = frameworkElement('panelToggleImage');
    if (toggle) {
        toggle.src = panels.hidden ? panels.showImage : panels.hideImage;
        toggle.alt = panels.hidden ? panels.showAlt : panels.hideAlt;
        toggle.title = toggle.alt;
    }
}

/** Hides or shows the slide panel. */
function togglePanel() {
    if (frameworkPanels) {
        frameworkPanels.hidden = !frameworkPanels.hidden;
        frameworkLayoutPanels();
    }
}

/** Switches the slide panel between its set width and the width of its contents. */
function togglePanelFit() {
    if (frameworkPanels) {
        frameworkPanels.fit = !frameworkPanels.fit;
        frameworkLayoutPanels();
    }
}
