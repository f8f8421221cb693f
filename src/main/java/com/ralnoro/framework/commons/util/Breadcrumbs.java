package com.ralnoro.framework.commons.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A breadcrumb trail: the "Back To ..." links in the order they were added.
 */
public class Breadcrumbs implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * add does no checks, so null links and duplicates are kept, in the order they were added.
     */
    private final List<BackToLink> links = new ArrayList<BackToLink>();

    /**
     * Appends a link to the end of the trail.
     * @param link the link
     */
    public void add(final BackToLink link) {
        links.add(link);
    }

    /**
     * @return the trail's links, first added first; changes to the list change the trail
     */
    public List<BackToLink> getLinks() {
        // The live list, not a copy. Removing an entry here shortens the trail.
        return links;
    }

    /**
     * @return the number of links in the trail
     */
    public int size() {
        return links.size();
    }

    /**
     * @return <code>true</code> when the trail holds at least one link
     */
    public boolean hasBreadcrumbs() {
        return !links.isEmpty();
    }
}
