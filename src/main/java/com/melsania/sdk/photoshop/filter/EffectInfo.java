package com.melsania.sdk.photoshop.filter;

/**
 * One colour filter: its name and, when its folder exists, the folder path, config.json and icon.
 */
public class EffectInfo {
    private String id;
    private String name;
    private String config;
    private String icon;
    private String path;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getConfig() { return config; }
    public void setConfig(String config) { this.config = config; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
}
