package com.ralnoro.framework.webapp.util;

import java.io.Serializable;

/**
 * The text of one quick help topic, cached under the key made from its language, doc set
 * and topic name.
 */
public class CachedQuickHelpTopic implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String key;
    private final String helpText;

    /**
     * Creates a cached topic.
     * @param lang the language of the text
     * @param docset the doc set the topic belongs to
     * @param topic the topic name
     * @param helpText the topic's text
     */
    public CachedQuickHelpTopic(final String lang, final String docset, final String topic, final String helpText) {
        // Only the joined key is kept, not the three parts.
        this.key = createKey(lang, docset, topic);
        this.helpText = helpText;
    }

    /**
     * Builds the cache key of a topic, for example "en/mydocs/page1".
     * @param lang the language
     * @param docset the doc set
     * @param topic the topic name
     * @return the key
     */
    public static String createKey(final String lang, final String docset, final String topic) {
        // This is plain string concatenation, so a null part appears as the text "null", as in
        // "en/null/page1".
        return lang + "/" + docset + "/" + topic;
    }

    /**
     * @return the topic's text
     */
    public String getHelpText() {
        return helpText;
    }

    @Override
    public String toString() {
        // This returns the cache key, not the help text.
        return key;
    }
}
