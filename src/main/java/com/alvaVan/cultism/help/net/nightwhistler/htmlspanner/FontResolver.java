/*
 * Supplies FontFamily objects for default, serif, sans-serif and monospace text, or by family
 * name.
 */
package com.alvaVan.cultism.help.net.nightwhistler.htmlspanner;

public interface FontResolver {

    public FontFamily getDefaultFont();

    public FontFamily getSerifFont();

    public FontFamily getSansSerifFont();

    public FontFamily getMonoSpaceFont();

    public FontFamily getFont(String fontFamily);

}
