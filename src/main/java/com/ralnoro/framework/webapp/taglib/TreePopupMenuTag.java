package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.framework.commons.actions.ActionResourceLoader;
import com.ralnoro.framework.themes.client.ThemeException;
import com.ralnoro.framework.webapp.helpers.FrameworkHelper;
import com.ralnoro.servlet.tbeans.models.TreeNode;
import com.ralnoro.swing.util.Action;
import com.ralnoro.swing.util.ActionList;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;
import java.util.ResourceBundle;

import javax.swing.tree.TreeModel;

/**
 * <p>
 * The <code>TreePopupMenuTag</code> class implements a custom tag for creating an ActionPopupMenuModel.
 * </p>
 * <p>
 * This ActionPopupMenuModelTag represents a single Node in a tree. The model for this object must be a
 * PopupMenuModel. This tag will render a PopupMenuStart tag, generally through a subclass, and then process
 * all the actions selected for this Menu and then render the closing PopupMenuFinish.
 * </p>
 * 
 */

public class TreePopupMenuTag extends PopupMenuTag {

    private static final long serialVersionUID = 1L;

    private static final String NODE_ID_PARM = "nodeId=";

    // Instance Members

    protected String modelName = null;

    protected StringBuffer treeIdentifierParameter = null;

    private String baseComponentId;

    private String baseRelativeId;

    public void setModel(final String thisModel) {
        this.modelName = thisModel;
    }

    /**
     * Get the name of the model used by this tree.
     * 
     * @return The model for the tree.
     */
    public String getModel() {
        return this.modelName;
    }

    // Methods
    @Override
    public String getPopupMenuHTML() throws ThemeException {
        TreeModel model = this.getModelInstance();
        TreeNode rootNode = (TreeNode) model.getRoot();
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();

        ResourceBundle rb = ResourceBundle.getBundle(FrameworkHelper.getApplicationSettings(request)
                .getProperty("WebApp.Actions"), getUserLocale());

        ActionResourceLoader actionLoader = new ActionResourceLoader(rb, this);

        StringBuffer menusHTML = new StringBuffer();

        // Original ids are saved because walkTree overwrites them per node; each node's ids are
        // built from these saved bases.
        this.baseComponentId = this.getComponentId();
        this.baseRelativeId = this.getPositionRelativeToId();

        // The tag's id, component id and relative id are left set to the last visited node's
        // values after the walk.
        this.walkTree(rootNode, actionLoader, menusHTML, this.getId());
        return menusHTML.toString();
    }

    /**
     * <p>
     * AddParameter to support action against currently selected tree node
     * </p>
     * 
     * @param action
     * @param parameters
     * @return the action URL
     */
    @Override
    protected String getActionURL(final Action action, final StringBuffer parameters) {
        // and add the tree node id to the existing collection of parameters
        addParameter(parameters, this.treeIdentifierParameter);
        return super.getActionURL(action, parameters);
    }

    /**
     * Walk the tree node and generate the HTML for each node.
     * 
     * @param parentNode
     * @param actionLoader
     * @param menusHTML
     * @param baseId
     * @throws ThemeException
     */
    private void walkTree(final TreeNode parentNode, final ActionResourceLoader actionLoader,
            final StringBuffer menusHTML, final String baseId) throws ThemeException {
        // get the identifier for the current tree node; we will append this to
        // the baseId
        String menuId = parentNode.getName();

        // initialize the parameter to append to the link for this tree node;
        // this is currently
        // associated with the TreePopupMenuTag
        this.treeIdentifierParameter = new StringBuffer();
        // E.g. node "n5" gives the parameter "nodeId=n5".
        this.treeIdentifierParameter.append(NODE_ID_PARM).append(menuId);

        // process actions, if any, associated with this tree node
        ActionList actionList = actionLoader.getActionList(this.getActionList());
        List actions = actionList.getActions();

        // reset the identifiers for this menu HTML
        this.setId(baseId + menuId);
        // Suffixing with the node name keeps each menu's ids distinct, assuming node names are
        // unique in the tree.
        this.setComponentId(this.baseComponentId + menuId);
        this.setPositionRelativeToId(this.baseRelativeId + menuId);

        // generate the actual HTML; if there is a tree node id, it will be
        // added within the call to getActionURL()
        menusHTML.append(this.getPopupMenuHTML(actions));

        // we will not process actions for children if the current node is not
        // expanded
        if (!parentNode.isExpanded()) {
            return;
        }

        // process actions for the current node's children nodes
        for (int i = 0; i < parentNode.getChildCount(); i++) {
            TreeNode childNode = (TreeNode) parentNode.getChildAt(i);
            // The base id stays the root's, not the parent's, so ids are base plus node name
            // rather than a path.
            this.walkTree(childNode, actionLoader, menusHTML, baseId);
        }
    }

    private TreeModel getModelInstance() {
        TreeModel model = null;
        String scope = this.getScope();
        // Unknown scopes yield a null model.
        if (scope.equalsIgnoreCase("request")) {
            model = (TreeModel) this.pageContext.getRequest().getAttribute(this.modelName);
        } else if (scope.equalsIgnoreCase("session")) {
            model = (TreeModel) this.pageContext.getSession().getAttribute(this.modelName);
        } else if (scope.equalsIgnoreCase("page")) {
            model = (TreeModel) this.pageContext.getAttribute(this.modelName);
        } else if (scope.equalsIgnoreCase("application")) {
            model = (TreeModel) this.pageContext.getServletContext().getAttribute(this.modelName);
        }
        return model;
    }
}
