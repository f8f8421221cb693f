/*
 * Checks the popup menu tags. PopupMenuTag writes a hidden menu div from a named action list, and
 * the table and tree variants write one such div per row or shown node. PopupMenuTriggerTag writes
 * the call that shows a menu, and PopupMenuCloseTag writes the script that closes them. Menu tags
 * add every id they write to a list on the request under PopupMenuTag.MENU_LIST, and the close tag
 * reads that list, so menus must be rendered before the close tag on the same page. render returns
 * the whole page so far, which is why later checks cut off earlier output with substring.
 */
package com.ralnoro.framework.webapp.taglib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.framework.webapp.util.ToggledPopMenuTO;
import com.ralnoro.servlet.tbeans.models.TreeNode;
import com.ralnoro.swing.util.Action;

import jakarta.servlet.jsp.tagext.Tag;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultTreeModel;

import org.junit.jupiter.api.Test;

/**
 * Each test writes into one page, so output and the menu id list build up across renders until
 * newPage.
 */
class PopupMenuTagsTest extends TagTestSupport {

    /**
     * Sets the shared menu attributes and returns the same tag, so table and tree tags can be cast
     * back after it; cell names the element the menu attaches to, and table and tree menus append
     * their row or node suffix to it.
     */
    private static PopupMenuTag popup(final PopupMenuTag tag, final String id, final String actionList) {
        tag.setId(id);
        tag.setActionList(actionList);
        tag.setComponentId("cell");
        return tag;
    }

    @Test
    void popupMenuWritesTheActionListAndRegistersItsId() throws Exception {
        PopupMenuTag tag = popup(new PopupMenuTag(), "demo", "DemoPopupMenu");
        // The unique id is appended to the id, giving demo1 both as the div id and as the
        // registered entry.
        tag.setUniqueId("1");

        String html = render(tag);

        assertTrue(html.startsWith("<div id=\"demo1\" class=\"popupMenu\" style=\"display:none;position:absolute;\""
            + " data-attach-to=\"cell\">\n<ul class=\"popupMenuItems\">\n"), html);
        // Each item of the named list becomes an li with an image span and a text span inside a
        // link to its command.
        assertTrue(html.contains("<li class=\"popupMenuItem\"><a href=\"menus.jsp?popup=open\"><span class=\"popupMenuImage\">"
            + "<img src=\"icon_open.gif\" alt=\"\" border=\"0\" /></span><span class=\"popupMenuText\">Open</span></a></li>\n"
            + "<li class=\"popupMenuItem\"><a href=\"menus.jsp?popup=edit\">"), html);
        // A separator item comes before the delete entry, whose navigation is wrapped in
        // confirmAction so it happens only after the user confirms.
        assertTrue(html.contains("<li class=\"popupMenuSeparator\"></li>\n<li class=\"popupMenuItem\"><a href=\"javascript:if"
            + " (confirmAction('Delete this item?')) document.location='menus.jsp?popup=delete';\">"), html);
        assertEquals(List.of("demo1"), request.getAttribute(PopupMenuTag.MENU_LIST));
    }

    @Test
    void actionParametersAndAFormChangeTheCommands() throws Exception {
        PopupMenuTag withParms = popup(new PopupMenuTag(), "parms", "DemoPopupMenu");
        // The action parameters are appended to each command after an escaped ampersand, and
        // positionRelativeToId adds a second data attribute.
        withParms.setActionParms("item=5");
        withParms.setPositionRelativeToId("row");
        String html = render(withParms);
        assertTrue(html.contains("data-attach-to=\"cell\" data-position-relative-to=\"row\">"), html);
        assertTrue(html.contains("<a href=\"menus.jsp?popup=open&amp;item=5\">"), html);

        PopupMenuTag withForm = popup(new PopupMenuTag(), "form", "DemoPopupMenu");
        // With a form, each command becomes a submitFormAction call on that form targeting _self,
        // and the confirm wrapper stays around delete.
        withForm.setForm("orders");
        html = render(withForm).substring(html.length());
        assertTrue(html.contains("<a href=\"javascript:submitFormAction('orders','menus.jsp?popup=open','_self');\">"), html);
        assertTrue(html.contains("<a href=\"javascript:if (confirmAction('Delete this item?'))"
            + " submitFormAction('orders','menus.jsp?popup=delete','_self');\">"), html);
        // Ids are registered in render order across both tags.
        assertEquals(List.of("parms", "form"), request.getAttribute(PopupMenuTag.MENU_LIST));
    }

    @Test
    void sessionScopeTakesTheListFromTheSession() throws Exception {
        PopupMenuTag missing = popup(new PopupMenuTag(), "none", "myActions");
        missing.setScope("session");
        // A session list that does not exist writes nothing and registers no id, so MENU_LIST is
        // not created at all.
        assertEquals("", render(missing).trim());
        assertNull(request.getAttribute(PopupMenuTag.MENU_LIST));

        // An Action with only a Name and a command.notrans value gives an item linking straight to
        // that command, with no image span.
        Action go = new Action();
        go.putValue("Name", "Go");
        go.putValue("command.notrans", "go.do");
        List<Object> actions = new ArrayList<>(List.of(go));
        request.getSession().setAttribute("myActions", actions);
        PopupMenuTag tag = popup(new PopupMenuTag(), "mine", "myActions");
        tag.setScope("session");
        String html = render(tag);
        // Without a unique id the div id is the plain id.
        assertTrue(html.contains("<div id=\"mine\""), html);
        assertTrue(html.contains("<a href=\"go.do\"><span class=\"popupMenuText\">Go</span></a>"), html);
    }

    @Test
    void triggerWritesTheShowCall() throws Exception {
        PopupMenuTriggerTag tag = new PopupMenuTriggerTag();
        tag.setMenuId("demo1");
        tag.setComponentId("cell");
        tag.setPageContext(pageContext);
        // Only doEndTag is called; by default the trigger writes an onClick attribute.
        assertEquals(Tag.EVAL_PAGE, tag.doEndTag());
        assertEquals("onClick=\"javascript:showPopupMenu('demo1', 'cell');\"", output().trim());

        PopupMenuTriggerTag href = new PopupMenuTriggerTag();
        href.setMenuId("demo1");
        href.setComponentId("cell");
        // With onClick off the bare javascript: URL is written, and right alignment swaps in
        // showPopupMenuRightAligned.
        href.setOnClick(false);
        href.setAlignment(PopupMenuTriggerTag.RIGHT_ALIGNED);
        // Line endings are normalized so the check does not depend on CRLF versus LF.
        String html = render(href).replace("\r\n", "\n");
        assertTrue(html.endsWith("\njavascript:showPopupMenuRightAligned('demo1', 'cell');\n"), html);
    }

    @Test
    void closeWritesCloseMenusForEachMenuOfThePage() throws Exception {
        PopupMenuCloseTag none = new PopupMenuCloseTag();
        none.setPageContext(pageContext);
        // With no menus on the page the close tag writes nothing and returns SKIP_PAGE rather than
        // EVAL_PAGE.
        assertEquals(Tag.SKIP_PAGE, none.doEndTag());
        assertEquals("", output());

        render(popup(new PopupMenuTag(), "a", "DemoPopupMenu"));
        render(popup(new PopupMenuTag(), "b", "DemoPopupMenu"));
        int before = output().length();
        // Expects one closeMenus call per registered id in render order, then showTags for SELECT
        // and APPLET and the mouseup handler.
        String html = render(new PopupMenuCloseTag()).substring(before);
        assertEquals("<script type=\"text/javascript\">\n  function closeAll(e)\n  {\n    closeMenus('a');\n"
            + "    closeMenus('b');\n    showTags('SELECT');\n    showTags('APPLET');\n  }\n"
            + "  document.onmouseup = closeAll;\n</script>\n", html.replace("\r\n", "\n"));
    }

    @Test
    void closeUsesPortletRowsAndSetsUpToggledMenus() throws Exception {
        render(popup(new PopupMenuTag(), "a", "DemoPopupMenu"));
        // The portlet row count, given as a string attribute, turns each call into
        // closePortletMenus with that count written as a number.
        request.setAttribute("sas.max.portlet.popmenu.rows", "5");
        List<ToggledPopMenuTO> toggled = new ArrayList<>();
        toggled.add(toggled("t1", true));
        toggled.add(toggled("t2", false));
        // Toggled menus on the request add an array of ToggledPopMenu objects and the init call;
        // each entry carries id, enabled image, disabled image and state.
        request.setAttribute(PopupMenuTag.TOGGLED_MENU_LIST, toggled);

        String html = render(new PopupMenuCloseTag()).replace("\r\n", "\n");

        assertTrue(html.contains("    closePortletMenus('a', 5);\n"), html);
        assertFalse(html.contains("closeMenus("), html);
        assertTrue(html.contains("  var toggledPopMenus = new Array( \n"
            + "     new ToggledPopMenu('t1','t1_on.gif','t1_off.gif', true),\n"
            + "     new ToggledPopMenu('t2','t2_on.gif','t2_off.gif', false)     ); \n"
            + "  initToggledPopMenus();\n</script>"), html);
    }

    /**
     * Builds a toggled menu whose image names derive from its id, so t1 gives t1_on.gif and
     * t1_off.gif.
     */
    private static ToggledPopMenuTO toggled(final String id, final boolean on) {
        ToggledPopMenuTO to = new ToggledPopMenuTO();
        to.setId(id);
        to.setEnabledImage(id + "_on.gif");
        to.setDisabledImage(id + "_off.gif");
        to.setState(on);
        return to;
    }

    private TablePopupMenuTag table(final DefaultTableModel model) {
        // The model goes into page scope under rows, and setModel with scope page tells the tag
        // where to find it.
        pageContext.setAttribute("rows", model);
        TablePopupMenuTag tag = (TablePopupMenuTag) popup(new TablePopupMenuTag(), "row", "DemoTableMenu");
        tag.setModel("rows");
        tag.setScope("page");
        return tag;
    }

    @Test
    void tableWritesOneMenuPerRowWithTheKeyColumns() throws Exception {
        TablePopupMenuTag tag = table(new DefaultTableModel(
            new Object[][] {{"7", "north"}, {"8", "south"}}, new Object[] {"id", "region"}));
        // Both columns are key columns; each becomes a parameter named after its column header, so
        // row 0 gives id=7&amp;region=north.
        tag.setKeyColumnIndex("0,1");

        String html = render(tag);

        // The row index is appended to the id and to the component id, so row 0 gives the div row0
        // attached to and positioned relative to cell0.
        assertTrue(html.startsWith("<div id=\"row0\" class=\"popupMenu\" style=\"display:none;position:absolute;\""
            + " data-attach-to=\"cell0\" data-position-relative-to=\"cell0\">"), html);
        assertTrue(html.contains("<a href=\"menus.jsp?row=view&amp;id=7&amp;region=north\">"), html);
        assertTrue(html.contains("<div id=\"row1\""), html);
        assertTrue(html.contains("document.location='menus.jsp?row=delete&amp;id=8&amp;region=south';"), html);
        assertEquals(List.of("row0", "row1"), request.getAttribute(PopupMenuTag.MENU_LIST));
    }

    @Test
    void tableTakesEachRowsActionListFromItsColumn() throws Exception {
        List<Object> own = new ArrayList<>(List.of("-"));
        // Column 1 holds each row's action list: row 0 names DemoPopupMenu, row 1 is null and gets
        // no menu, row 2 holds a number and row 3 holds its own list.
        TablePopupMenuTag tag = table(new DefaultTableModel(new Object[][] {
            {"7", "DemoPopupMenu"}, {"8", null}, {"9", 5}, {"10", own}}, new Object[] {"id", "menu"}));
        tag.setKeyColumnIndex("0");
        tag.setActionListColumnIndex("1");

        String html = render(tag);

        assertTrue(html.contains("<div id=\"row0\""), html);
        assertTrue(html.contains("<a href=\"menus.jsp?popup=open&amp;id=7\">"), html);
        assertFalse(html.contains("<div id=\"row1\""), html);
        // a value that is neither a name nor a list falls back to the tag's action list
        assertTrue(html.contains("<a href=\"menus.jsp?row=view&amp;id=9\">"), html);
        assertTrue(html.contains("<div id=\"row3\""), html);
        assertEquals(List.of("row0", "row2", "row3"), request.getAttribute(PopupMenuTag.MENU_LIST));
    }

    @Test
    void tableRowWindowAndMissingModel() throws Exception {
        TablePopupMenuTag tag = table(new DefaultTableModel(
            new Object[][] {{"7"}, {"8"}, {"9"}}, new Object[] {"id"}));
        tag.setKeyColumnIndex("0");
        // startRow and endRow are both inclusive, so 1 to 1 writes only the middle row, with id=8.
        tag.setStartRow(1);
        tag.setEndRow(1);
        String html = render(tag);
        assertEquals(List.of("row1"), request.getAttribute(PopupMenuTag.MENU_LIST));
        assertTrue(html.contains("<a href=\"menus.jsp?row=view&amp;id=8\">"), html);

        TablePopupMenuTag missing = (TablePopupMenuTag) popup(new TablePopupMenuTag(), "none", "DemoTableMenu");
        missing.setModel("noSuchModel");
        missing.setScope("request");
        // A model missing from request scope adds nothing after the earlier output.
        assertEquals("", render(missing).substring(html.length()).trim());

        // a window past the last row, as on a last partial page, stops at the last row
        newPage();
        tag = table(new DefaultTableModel(new Object[][] {{"7"}, {"8"}, {"9"}}, new Object[] {"id"}));
        tag.setStartRow(2);
        tag.setEndRow(4);
        render(tag);
        assertEquals(List.of("row2"), request.getAttribute(PopupMenuTag.MENU_LIST));
    }

    @Test
    void treeWritesOneMenuPerShownNode() throws Exception {
        // Only root is built with true, and the assertions show its children get menus while the
        // child of folder does not.
        TreeNode root = new TreeNode("root", true);
        TreeNode folder = root.add(new TreeNode("folder"));
        folder.add(new TreeNode("hidden"));
        root.add(new TreeNode("leaf"));
        request.setAttribute("tree", new DefaultTreeModel(root));
        TreePopupMenuTag tag = (TreePopupMenuTag) popup(new TreePopupMenuTag(), "node", "DemoTreeMenu");
        tag.setModel("tree");
        tag.setScope("request");

        String html = render(tag);

        // Tree menus use the node name as the suffix of the div and component ids, and the nodeId
        // parameter carries it too.
        assertTrue(html.startsWith("<div id=\"noderoot\" class=\"popupMenu\" style=\"display:none;position:absolute;\""
            + " data-attach-to=\"cellroot\" data-position-relative-to=\"cellroot\">"), html);
        assertTrue(html.contains("<a href=\"menus.jsp?tree=open&amp;nodeId=root\">"), html);
        assertTrue(html.contains("<div id=\"nodefolder\""), html);
        assertTrue(html.contains("document.location='menus.jsp?tree=delete&amp;nodeId=leaf';"), html);
        // the children of a collapsed node get no menu
        assertFalse(html.contains("hidden"), html);
        // Ids follow the order of the shown nodes: root, folder, then leaf.
        assertEquals(List.of("noderoot", "nodefolder", "nodeleaf"), request.getAttribute(PopupMenuTag.MENU_LIST));
    }
}
