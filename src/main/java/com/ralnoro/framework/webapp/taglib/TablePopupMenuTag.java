package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.framework.commons.actions.ActionResourceLoader;
import com.ralnoro.framework.themes.client.ThemeException;
import com.ralnoro.framework.webapp.helpers.FrameworkHelper;
import com.ralnoro.framework.webapp.util.URLEncodeUtils;
import com.ralnoro.swing.util.Action;
import com.ralnoro.swing.util.ActionList;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.table.TableModel;

/**
 * This tag develops a popup for each row in a table.
 */
public class TablePopupMenuTag extends PopupMenuTag {
   private static final long serialVersionUID = 1L;

   /** The name of the model to get data from. */
   protected String modelName = null;

   /** The column index of the key. */
   protected String keyColumnIndex = null;

   /** The column index that contains the action list. */
   protected String actionListColumnIndex = null;

   /** The start row to generate popup menus. Defaults to 0. */
   protected int startRow = -1;

   /** The end row to generate popup menus. Defaults to the last row. */
   protected int endRow = -1;

   /**
    * This keeps the key value for the table model. Set in the
    * getPopupMenuHTML method.
    */
   protected StringBuffer rowIdentifierParameter = null;

   /**
    * Set the column index of the column that contains the key. The key value
    * will be passed as a request 'column name' = 'column value' to the action.
    */
   public void setKeyColumnIndex(String keyColumnIndex) {
      this.keyColumnIndex = keyColumnIndex;
   }

   /**
    * Get the column index of the column that contains the key.
    */
   public String getKeyColumnIndex() {
      return keyColumnIndex;
   }

   /**
    * Set the column index of the column that contains the ActionList name. The
    * ActionList name is the resource name, such as Tabs.txt.
    */
   public void setActionListColumnIndex(String actionListColumnIndex) {
      this.actionListColumnIndex = actionListColumnIndex;
   }

   /**
    * Get the column index of the column that contains the ActionList name. The
    * ActionList name is the resource name, such as Tabs.txt.
    */
   public String getActionListColumnIndex() {
      return actionListColumnIndex;
   }

   /**
    * Set the table's model object name to get the values from.
    */
   public void setModel(String modelName) {
      this.modelName = modelName;
   }

   /**
    * Get the table's model object name.
    */
   public String getModel() {
      return modelName;
   }

   /**
    * Generates the HTML for the popup menu. This method intercepts the parents
    * method and builds all the popup menu items.
    * 
    * @throws ThemeException
    */
   protected String getPopupMenuHTML() throws ThemeException {
      String menuid = getId();
      HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
      ResourceBundle rb = ResourceBundle.getBundle(FrameworkHelper.getApplicationSettings(request).getProperty(
         "WebApp.Actions"), getUserLocale());
      ActionResourceLoader actionLoader = new ActionResourceLoader(rb, this);

      ActionList actionList = null;
      List actions;
      StringBuffer menusHTML = new StringBuffer();
      TableModel model = getModelInstance();

      // A missing model renders no menus at all, not an error.
      if (null == model) return "";

      int rowCount = model.getRowCount();
      // if row bounds are not set, use the bounds from the current dataset
      int start = getStartRow();
      // endRow is inclusive, so one is added for the exclusive loop bound. For example, endRow 9
      // gives end 10, which covers rows 0 through 9.
      int end = getEndRow() + 1;

      if (start < 0) {
         start = 0;
      }
      // An endRow past the data, as on a last partial page, stops at the last row.
      if (end <= 0 || end > rowCount) {
         end = rowCount;
      }

      // The base ids are kept once so each row gets base plus row, such as "menu3", and not
      // stacked suffixes.
      String baseComponentId = getComponentId();
      String baseRelativeId = getPositionRelativeToId();

      // Generate a popup for each row in the table.
      for (int row = start; row < end; row += 1) {
         // The component id, position id and menu id stay at the last row's values after the loop.
         setComponentId(baseComponentId + row);
         setPositionRelativeToId(baseRelativeId + row);

         if (null == getActionListColumnIndex()) {
            // ********** Use the ActionList name that is specified in
            // this tag
            // only.
            actionList = actionLoader.getActionList(getActionList());
            actions = actionList.getActions();
         } else {
            // ********** Use the ActionList name that is specified in
            // a row of the table.
            Object modelObject = model.getValueAt(row, Integer.parseInt(getActionListColumnIndex()));
            if (null == modelObject) {
               // Does not have an ActionList name.
               // Skip this row.
               continue;
            } else if (modelObject instanceof List) {
               // This table contains the actions list.
               actions = (List) modelObject;
            } else if (modelObject instanceof String) {
               // This table contains the ActionList name.
               actionList = actionLoader.getActionList((String) modelObject);
               actions = actionList.getActions();
            } else {
               actionList = actionLoader.getActionList(getActionList());
               actions = actionList.getActions();
            }
         }

         // Rows with no actions get no menu and leave rowIdentifierParameter unchanged.
         if (null != actions && actions.size() >= 1) {
            rowIdentifierParameter = new StringBuffer();
            // Append parameter(s).
            if (null == getKeyColumnIndex() || "".equals(getKeyColumnIndex())) {
               // *** Do Nothing ***
            } else {
               String keyColumn = getKeyColumnIndex();
               // For example, keys "0,2" give "colA=v1&colC=v3". Values are URL-encoded.
               StringTokenizer tokenizer = new StringTokenizer(keyColumn, ",");
               while (tokenizer.hasMoreTokens()) {
                  // Retrieve the value of the key.
                  String token = tokenizer.nextToken();
                  int index = Integer.parseInt(token);
                  Object keyValue = model.getValueAt(row, index);

                  // Get the name of the column key.
                  String keyName = model.getColumnName(index);

                  rowIdentifierParameter.append(keyName).append("=").append(
                     URLEncodeUtils.encodeURL(String.valueOf(keyValue)));
                  if (tokenizer.hasMoreTokens()) {
                     rowIdentifierParameter.append("&");
                  }
               }
            }

            // Each menu id gets the row number as a suffix so popups do not collide.
            setId(menuid + row);
            menusHTML.append(getPopupMenuHTML(actions));
         }
      }
      return menusHTML.toString();
   }

   /**
    * Builds the full URL for the action.
    */
   protected String getActionURL(Action action, StringBuffer parameters) {
      // This relies on rowIdentifierParameter being set for the current row before the menu HTML
      // is built.
      addParameter(parameters, rowIdentifierParameter);
      return super.getActionURL(action, parameters);
   }

   /*
    * Get the table's model object.
    */
   private TableModel getModelInstance() {
      TableModel model = null;
      // A null scope throws NullPointerException. An unknown scope returns null, so no menus are
      // drawn.
      if (getScope().equalsIgnoreCase("request")) {
         model = (TableModel) pageContext.getRequest().getAttribute(modelName);
      } else if (getScope().equalsIgnoreCase("session")) {
         model = (TableModel) pageContext.getSession()
            .getAttribute(modelName);
      } else if (getScope().equalsIgnoreCase("page")) {
         model = (TableModel) pageContext.getAttribute(modelName);
      } else if (getScope().equalsIgnoreCase("application")) {
         model = (TableModel) pageContext.getServletContext().getAttribute(modelName);
      }
      return model;
   }

   /**
    * @return the last row that gets a popup. If negative, popups are generated
    *         up to the last row of the table.
    */
   public int getEndRow() {
      return endRow;
   }

   /**
    * Sets the last row that gets a popup. If negative, popups are generated up
    * to the last row of the table.
    * 
    * @param endRow The last row index.
    */
   public void setEndRow(int endRow) {
      this.endRow = endRow;
   }

   /**
    * @return the starting value of the page size window. Used to generate
    *         popups.
    */
   public int getStartRow() {
      return startRow;
   }

   /**
    * Sets the starting value of the page size window. If negative, popups are
    * generated from the first row.
    * 
    * @param startRow The index that starts popup menu generation.
    */
   public void setStartRow(int startRow) {
      this.startRow = startRow;
   }
}
