/*
 * Renders each theme tag on a mock page and compares its HTML with what the default theme's
 * images, style sheets and templates give, with URLs pointing at the loopback server. Cases inside
 * one test are separated by newPage, so each comparison sees only that tag's output. Where two
 * renders share a page and both expect empty output, this also proves the first wrote nothing.
 * Lookup misses, such as an unknown image, key or style name, write nothing rather than fail. A
 * missing template instead raises a JspException naming the tag, the template and the theme.
 */
package com.ralnoro.framework.webapp.taglib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jakarta.servlet.jsp.JspException;

import org.junit.jupiter.api.Test;

/**
 * Tests of the tags that draw the theme's images, style sheets, icons and templates.
 */
class ThemeTagsTest extends TagTestSupport {

    /**
     * Base of every theme image URL, built from the port of the server started for the test run.
     */
    private String images() {
        return "http://127.0.0.1:" + port + "/themes/default/images/";
    }

    private ThemeImageTag image(final String name) {
        ThemeImageTag tag = new ThemeImageTag();
        tag.setName(name);
        return tag;
    }

    @Test
    void themeImageWritesTheImageWithItsAltTextAndSize() throws Exception {
        // logo has alt text and no size in the theme, so it gets alt and title but no width or
        // height. sort_ascending has a 16 by 16 size but an empty alt and no title.
        assertEquals("<img src=\"" + images() + "logo.gif\" alt=\"Logo\" title=\"Logo\" />", render(image("logo")));

        newPage();
        assertEquals("<img src=\"" + images() + "sort_ascending.gif\" alt=\"\" width=\"16\" height=\"16\" />",
                render(image("sort_ascending")));
    }

    @Test
    void themeImageAttributesOverrideTheThemeAndBadAlignIsDropped() throws Exception {
        // The tag's width of 20 replaces the theme's 16 while the theme's height is kept. The alt
        // key supplies both alt and title.
        ThemeImageTag tag = image("sort_ascending");
        tag.setWidth("20");
        tag.setAltKey("IconPickerTag.icon_image.txt");
        tag.setBorder("0");
        tag.setAlign("ABSMIDDLE");
        tag.setOnclick("pick();");
        tag.setId("sorter");
        tag.setStyleClass("icon");
        assertEquals("<img src=\"" + images() + "sort_ascending.gif\" alt=\"Choose an icon\" title=\"Choose an icon\""
                + " width=\"20\" height=\"16\" border=\"0\" align=\"ABSMIDDLE\" onclick=\"pick();\" id=\"sorter\""
                + " class=\"icon\" />", render(tag));

        newPage();
        tag = image("logo");
        // center is not accepted as an alignment, so no align attribute is written. An alt key
        // with no text replaces the theme's alt with an empty one and drops the title.
        tag.setAlign("center");
        tag.setAltKey("no.such.key.txt");
        assertEquals("<img src=\"" + images() + "logo.gif\" alt=\"\" />", render(tag));
    }

    @Test
    void themeImageWritesNothingForAnUnknownOrMissingName() throws Exception {
        // Both renders run on the same page, so the second empty result also shows that the first
        // wrote nothing.
        assertEquals("", render(image("no_such_image")));
        assertEquals("", render(new ThemeImageTag()));
    }

    @Test
    void themeImageRefWritesOnlyTheUrl() throws Exception {
        ThemeImageRefTag tag = new ThemeImageRefTag();
        tag.setName("logo");
        tag.setImage("other.gif");
        // A name wins over an image file: the theme's logo file is used, not other.gif.
        assertEquals(images() + "logo.gif", render(tag));

        newPage();
        tag = new ThemeImageRefTag();
        tag.setImage("spacer.gif");
        assertEquals(images() + "spacer.gif", render(tag));

        newPage();
        tag = new ThemeImageRefTag();
        tag.setKey("Theme.logo.txt");
        // A key is resolved to text and used as the file name as it is, with no .gif added, so the
        // text Logo gives images/Logo.
        assertEquals(images() + "Logo", render(tag));

        newPage();
        tag = new ThemeImageRefTag();
        tag.setName("no_such_image");
        // Same page again: both an unknown name and a tag with nothing set leave the output empty.
        assertEquals("", render(tag));
        assertEquals("", render(new ThemeImageRefTag()));
    }

    @Test
    void themeStylesLinksTheStylesNamedInTheSettingsOrOnTheTag() throws Exception {
        String styles = "http://127.0.0.1:" + port + "/themes/default/styles/";
        // With nothing set on the tag, the sheets listed in the settings are linked in order with
        // media SCREEN, one per line.
        assertEquals("<link rel=\"stylesheet\" href=\"" + styles + "common.css\" type=\"text/css\" media=\"SCREEN\" />\n"
                + "<link rel=\"stylesheet\" href=\"" + styles + "framework.css\" type=\"text/css\" media=\"SCREEN\" />\n",
                render(new ThemeStylesTag()));

        newPage();
        ThemeStylesTag tag = new ThemeStylesTag();
        // A name the theme does not know is skipped, leaving only framework linked, with the media
        // taken from the tag.
        tag.setStyleSheets("framework,unknown");
        tag.setMedia("PRINT");
        assertEquals("<link rel=\"stylesheet\" href=\"" + styles + "framework.css\" type=\"text/css\" media=\"PRINT\" />\n",
                render(tag));
    }

    @Test
    void iconWritesTheImageAndLabelFromTheThemesIconProperties() throws Exception {
        IconTag tag = new IconTag();
        tag.setName("star");
        // The name star maps to the file icon_star.gif and the label Star through the theme's icon
        // properties.
        assertEquals("<img src=\"" + images() + "icon_star.gif\" border=\"0\" alt=\"Star\" />", render(tag).trim());
    }

    @Test
    void iconPickerOffersEveryIconOfTheTheme() throws Exception {
        IconPickerTag tag = new IconPickerTag();
        tag.setName("ic");
        String html = render(tag);
        // The trigger image and the popup div take their ids from the picker name: ic gives
        // imageic and divic.
        assertTrue(html.contains("<img src=\"" + images() + "icon_image.gif\" border=\"0\" alt=\"Choose an icon\""
                + " id=\"imageic\" onClick=\"showPopupMenu('divic','imageic');\">"));
        assertTrue(html.contains("<div id=\"divic\""));
        // Each of the four icons gets a link that calls updateIconPicker with the picker name, the
        // icon name, its file and the image base.
        for (String icon : new String[] {"star", "flag", "folder", "document"}) {
            assertTrue(html.contains("<a href=\"javascript:updateIconPicker(0,'ic','currentImageic','" + icon
                    + "','icon_" + icon + ".gif','" + images() + "');\"\"><img border=\"0\" src=\"" + images()
                    + "icon_" + icon + ".gif\""), icon);
        }
        // with no default icon, the first one listed is shown
        String first = html.substring(html.indexOf("','icon_") + 3, html.indexOf(".gif','") + 4);
        // first is cut from the first icon link. The indexOf of ','icon_ plus 3 skips the quote
        // and comma to start at icon_, and the indexOf of .gif',' plus 4 ends just after .gif. For
        // star listed first, this gives icon_star.gif. Both the hidden field and the shown image
        // must hold that value.
        assertTrue(html.contains("<input type=\"hidden\" id=\"ic\" name=\"ic\" value=\"" + first + "\" />"));
        assertTrue(html.contains("src=\"" + images() + first + "\" alt=\"\""));

        newPage();
        tag = new IconPickerTag();
        tag.setName("ic");
        // A default icon replaces the first listed one as the hidden field's value.
        tag.setDefaultIcon("icon_folder.gif");
        assertTrue(render(tag).contains("name=\"ic\" value=\"icon_folder.gif\""));
    }

    @Test
    void sortIconShowsTheDirectionOfTheSortedColumnOnly() throws Exception {
        // The sort attribute holds a column and an optional direction word. "name descending" on
        // the name column gives the descending image, with matching alt and title and absmiddle
        // alignment.
        request.setAttribute("sort", "name descending");
        SortIconTag tag = new SortIconTag();
        tag.setKey("sort");
        tag.setColumn("name");
        assertEquals("<img border=\"0\" src=\"" + images() + "sort_descending.gif\" alt=\"Sorted in descending order\""
                + " title=\"Sorted in descending order\" align=\"absmiddle\" />", render(tag).trim());

        newPage();
        // A column with no direction word counts as ascending. The same tag instance is reused,
        // since render sets the new page context each time.
        request.setAttribute("sort", "name");
        assertTrue(render(tag).contains("src=\"" + images() + "sort_ascending.gif\" alt=\"Sorted in ascending order\""));

        newPage();
        // Another column is sorted, so this column shows no icon, only whitespace.
        request.setAttribute("sort", "date descending");
        assertEquals("", render(tag).trim());

        newPage();
        // With no sort attribute at all the tag writes nothing, so the result is compared
        // untrimmed.
        assertEquals("", render(tag));
    }

    @Test
    void horizontalLineAppliesTheThemeTemplate() throws Exception {
        // Without attributes, the template fills in the class hline and a width of 100%.
        assertEquals("<hr class=\"hline\" style=\"width: 100%;\" />", render(new HorizontalLineTag()).trim());

        newPage();
        HorizontalLineTag tag = new HorizontalLineTag();
        tag.setWidth("50em");
        tag.setStyleClass("thin");
        assertEquals("<hr class=\"thin\" style=\"width: 50em;\" />", render(tag).trim());
    }

    @Test
    void aTemplateMissingFromTheThemeFailsTheTag() {
        HorizontalLineTag tag = new HorizontalLineTag();
        tag.setTemplate("no_such_template");
        // The message starts with the tag's class name, followed by the template name and the
        // theme name.
        JspException e = assertThrows(JspException.class, () -> render(tag));
        assertEquals("HorizontalLineTag: The \"no_such_template\" template is not available in the \"default\" theme.",
                e.getMessage());
    }

    @Test
    void poweredByImagesDrawsEveryConfiguredImage() throws Exception {
        String html = render(new PoweredByImagesTag());
        // These image paths are written relative, not through the theme's image URL.
        assertTrue(html.contains("<img src=\"images/powered_by_framework.gif\" />"));
        assertTrue(html.contains("<img src=\"images/powered_by_demo.gif\" />"));
        // Splitting on <img gives one more piece than there are tags, so two images give three
        // pieces.
        assertEquals(2, html.split("<img").length - 1);
        // No text starting with Demo. is left in the output as written.
        assertFalse(html.contains("Demo."));
    }
}
