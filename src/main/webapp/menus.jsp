<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="fw" uri="http://ralnoro.com/framework/webapp/tags" %>
<%@ page import="com.ralnoro.framework.webapp.helpers.MenuHelper" %>
<%@ page import="com.ralnoro.servlet.tbeans.models.TreeNode" %>
<%@ page import="java.util.ArrayList" %>
<%@ page import="java.util.List" %>
<%@ page import="javax.swing.table.DefaultTableModel" %>
<%@ page import="javax.swing.tree.DefaultTreeModel" %>
<%
    MenuHelper.setMenus("DemoPrimaryMenu", "DemoSecondaryMenu", request);
    MenuHelper.addSelectedMenu("DemoMenus", request);
    if ("table".equals(request.getParameter("view"))) {
        MenuHelper.addSelectedMenu("DemoMenuTable", request);
    } else if ("tree".equals(request.getParameter("view"))) {
        MenuHelper.addSelectedMenu("DemoMenuTree", request);
    }

    // A table whose rows each get a popup menu (the id column is the row's key) ...
    DefaultTableModel table = new DefaultTableModel(new Object[] { "id", "name", "owner" }, 0);
    table.addRow(new Object[] { "1", "Budget", "Alice" });
    table.addRow(new Object[] { "2", "Forecast", "Bob" });
    table.addRow(new Object[] { "3", "Inventory", "Carol" });
    request.setAttribute("demoTable", table);
    // ... sorted by name, as the sort icon shows.
    request.setAttribute("demoSort", "name ascending");

    // A tree whose shown nodes each get a popup menu; "data" is collapsed.
    TreeNode root = new TreeNode("root", true);
    TreeNode reports = root.add(new TreeNode("reports", true));
    reports.add(new TreeNode("monthly"));
    reports.add(new TreeNode("yearly"));
    root.add(new TreeNode("data")).add(new TreeNode("archive"));
    request.setAttribute("demoTree", new DefaultTreeModel(root));

    // The shown nodes in order, each with its depth, for drawing the tree.
    List<Object[]> shown = new ArrayList<Object[]>();
    List<Object[]> todo = new ArrayList<Object[]>();
    todo.add(new Object[] { root, 0 });
    while (!todo.isEmpty()) {
        Object[] next = todo.remove(0);
        shown.add(next);
        TreeNode node = (TreeNode) next[0];
        if (node.isExpanded()) {
            for (int i = node.getChildCount() - 1; i >= 0; i--) {
                todo.add(0, new Object[] { node.getChildAt(i), (Integer) next[1] + 1 });
            }
        }
    }
%>
<fw:page key="menus"/>
<%@ include file="/WEB-INF/jspf/header.jspf" %>

<fw:heading key="menus"/>
<p><fw:text key="menus.intro"/></p>

<%-- A popup menu and the link that opens it --%>
<p><a id="demoMenuLink" href="#" <fw:popupMenuTrigger menuId="demoMenu" componentId="demoMenuLink"/>>Actions</a></p>
<fw:popupMenu id="demoMenu" actionList="DemoPopupMenu" componentId="demoMenuLink"/>

<fw:heading key="table"/>
<table class="dataTable" cellspacing="0" cellpadding="2">
  <tr>
    <th>Id <fw:sortIcon key="demoSort" column="id"/></th>
    <th>Name <fw:sortIcon key="demoSort" column="name"/></th>
    <th>Owner</th>
  </tr>
<% for (int row = 0; row < table.getRowCount(); row++) { %>
  <tr>
    <td><%= table.getValueAt(row, 0) %></td>
    <td><a id="row<%= row %>" href="#"
        <fw:popupMenuTrigger menuId='<%= "rowMenu" + row %>' componentId='<%= "row" + row %>' alignment="left"/>
        ><%= table.getValueAt(row, 1) %></a></td>
    <td><%= table.getValueAt(row, 2) %></td>
  </tr>
<% } %>
</table>
<fw:tablePopupMenu id="rowMenu" model="demoTable" scope="request" actionList="DemoTableMenu"
    keyColumnIndex="0" componentId="row"/>

<fw:heading key="tree"/>
<div class="demoTree">
<% for (Object[] item : shown) {
       String name = ((TreeNode) item[0]).getName(); %>
  <div style="padding-left: <%= 16 * (Integer) item[1] %>px">
    <a id="node<%= name %>" href="#"
        <fw:popupMenuTrigger menuId='<%= "treeMenu" + name %>' componentId='<%= "node" + name %>'/>
        ><%= name %></a>
  </div>
<% } %>
</div>
<fw:treePopupMenu id="treeMenu" model="demoTree" scope="request" actionList="DemoTreeMenu"
    componentId="node"/>

<%-- Shows the page again with the same request parameters (such as view=table). --%>
<form name="refreshForm" method="get" action="menus.jsp">
<fw:requestParameters invalidParameters="command"/>
<input type="submit" value="Refresh"/>
</form>

<%@ include file="/WEB-INF/jspf/footer.jspf" %>
