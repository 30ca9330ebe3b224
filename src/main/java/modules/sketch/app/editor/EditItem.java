/*
 * Names the kinds of item the editor handles; only TEXT exists.
 */
package modules.sketch.app.editor;

/**
 * What the editor lays over the picture.
 */
public enum EditItem {
    TEXT
}
