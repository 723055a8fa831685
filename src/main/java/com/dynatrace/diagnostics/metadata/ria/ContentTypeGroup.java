/*
 * Sorts MIME type strings into a fixed set of content groups, each with a stable id and a
 * localized display name read from Messages when the enum initializes. forMimeType tries an exact,
 * case-sensitive table first, then the major-type prefix, and falls back to OTHER; fromId turns a
 * stored id back into its constant.
 */
package com.dynatrace.diagnostics.metadata.ria;

import java.util.HashMap;
import java.util.Map;

/**
 * ContentType categories for the RIA sensors.
 */
public enum ContentTypeGroup {
	
    TEXT("Text", Messages.ContentTypeGroup_TEXT),
    HTML("HTML", Messages.ContentTypeGroup_HTML),
    CSS("CSS", Messages.ContentTypeGroup_CSS),
    XML("XML", Messages.ContentTypeGroup_XML),
    JAVASCRIPT("JavaScript", Messages.ContentTypeGroup_JavaScript),
    IMAGE("Image", Messages.ContentTypeGroup_IMAGE),
    AUDIO("Audio", Messages.ContentTypeGroup_AUDIO),
    FLASH("Flash", Messages.ContentTypeGroup_FLASH),
    VIDEO("Video", Messages.ContentTypeGroup_VIDEO),
    APPLICATION("Application", Messages.ContentTypeGroup_APPLICATION),
    OTHER("Other", Messages.ContentTypeGroup_OTHER);

	/** save mime-type to group translations */
	private static Map<String, ContentTypeGroup> mimeTypeGroups = new HashMap<String, ContentTypeGroup>();
    /**
     * fromId matches this with equals, so ids are case-sensitive: fromId("HTML") returns HTML,
     * while fromId("html") throws.
     */
    private final String id;
    private final String displayName;

    static {
        mimeTypeGroups.put("text/css", CSS);

        mimeTypeGroups.put("text/html", HTML);

        mimeTypeGroups.put("text/xml", XML);
        mimeTypeGroups.put("application/xml", XML);

        mimeTypeGroups.put("text/plain", TEXT);

        mimeTypeGroups.put("text/javascript", JAVASCRIPT);

        mimeTypeGroups.put("application/x-javascript", JAVASCRIPT);
        mimeTypeGroups.put("application/javascript", JAVASCRIPT);
        // Without this entry application/json would reach the application/ prefix check and come
        // back as APPLICATION.
        mimeTypeGroups.put("application/json", JAVASCRIPT);

        mimeTypeGroups.put("text/x-js", JAVASCRIPT);

        // FLASH is reachable only through this entry; no prefix fallback returns it.
        mimeTypeGroups.put("application/x-shockwave-flash", FLASH);
    }

    private ContentTypeGroup(String id, String displayName) {
    	this.id = id;
        this.displayName = displayName;
    }

    /**
     * Gets the display name of this ContentTypeCategory for the UI.
     * 
     * @return The display name
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Gets the id of the ContentTypeCategory.
     * 
     * @return The id
     */
    public String getId() {
        return id;
    }

    public static ContentTypeGroup fromId(String id) {
        for (ContentTypeGroup type : ContentTypeGroup.values()) {
            if (type.id.equals(id)) {
                return type;
            }
        }

        // Also reached for a null id, since equals(null) is false for every constant's id.
        throw new IllegalArgumentException("'" + id + "' is not a valid ContentTypeGroup-id");
    }
    
    public static ContentTypeGroup forMimeType(String mimeType) {
        // Only exact keys hit, so "text/html; charset=UTF-8" misses here and falls through to
        // TEXT. A null mimeType gets past this lookup but throws NullPointerException at the first
        // startsWith.
        ContentTypeGroup group = mimeTypeGroups.get(mimeType);
        if(group != null) {
            return group;
        }

        if(mimeType.startsWith("text/")) {
			return TEXT;
		}
        
		if(mimeType.startsWith("application/")) {
			return APPLICATION;
		}
        
		if(mimeType.startsWith("audio/")) {
			return AUDIO;
		}
        
		if(mimeType.startsWith("image/")) {
			return IMAGE;
		}
		
		if(mimeType.startsWith("video/")) {
			return VIDEO;
		}
		
		// Prefix checks are case-sensitive, so "Text/CSS" ends here as OTHER, as does "font/woff".
		return OTHER;
	}
}
