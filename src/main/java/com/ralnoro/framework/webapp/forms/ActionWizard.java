package com.ralnoro.framework.webapp.forms;

import com.ralnoro.framework.commons.actions.ActionMap;
import com.ralnoro.framework.commons.actions.ActionResourceLoader;
import com.ralnoro.framework.commons.holders.LocaleHolder;
import com.ralnoro.swing.util.Action;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * @see BasicWizard
 */
public class ActionWizard extends BasicWizard {

    /**
     * A well-known key that precedes any wizard action names.
     */
    public static final String KEY = "Wizard.";

    private ResourceBundle bundle;
    private String key;

    /**
     * Constructs an <code>ActionWizard</code> instance with all of its
     * properties null.
     */
    public ActionWizard () {
    }

    /**
     * Constructs a <code>ActionWizard</code> from the named properties
     * <code>bundle</code>, which must contain an entry for the specified
     * wizard <code>key</code> and the keys that describe each of the
     * wizard's executable actions.
     *
     * @param bundleString the properties bundle that contains all of
     * the wizard's actions
     * @param key the name of the wizard
     */
    public ActionWizard(String bundleString, String key) {
        // The thread's holder locale wins; the JVM default is used only when no locale has been
        // placed in the holder.
        this(bundleString, key, (
                null == LocaleHolder.get() ?
                Locale.getDefault() : LocaleHolder.get() ));
    }

    /**
     * Constructs a <code>ActionWizard</code> from the named properties
     * <code>bundle</code> for the specified <code>locale</code>,
     * which must contain an entry for the specified
     * wizard <code>key</code> and the keys that describe each of the
     * wizard's executable actions.
     *
     * @param bundleString the properties bundle that contains all of
     * the wizard's actions
     * @param key the name of the wizard
     * @param locale the locale used to load the bundle
     */
    public ActionWizard(String bundleString, String key, Locale locale) {
        // Throws MissingResourceException if no bundle of that base name can be found for the
        // locale or its fallbacks.
        this.bundle = ResourceBundle.getBundle(bundleString, locale);
        this.key = key;
    }

    /**
     * Initializes the wizard pages.
     */
    public void setup () {
        // Each call builds a fresh loader and appends pages, so calling setup twice adds every
        // page again.
        ActionMap actionMap = new ActionResourceLoader (bundle, this);
        // Actions are listed under "Wizard." plus the wizard key; for key "create" the list name
        // is "Wizard.create".
        List actions = actionMap.getActionList(KEY + key).getActions();
        for (Iterator iter = actions.iterator(); iter.hasNext();) {
            Action action = (Action) iter.next();
            // The action's display name becomes the page label, "command.notrans" becomes the page
            // URL and "ActionCommandKey" becomes the page name.
            String label = (String) action.getValue("Name");
            String url = (String) action.getValue("command.notrans");
            String name = (String) action.getValue("ActionCommandKey");
            WizardPage page = new WizardPage (name, label, url);
            // Pages are added in the order the action list returns them, which sets the step
            // order.
            addPage (page);
        }
    }
}
