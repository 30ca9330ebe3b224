/*
 * Declares the editor's reports to its screen: a tapped text, or a state change or reset for an
 * EditItem, some with a colour.
 */
package modules.sketch.app.editor;

import android.view.View;

/**
 * What the editor tells its screen.
 */
public interface EditorCallback {
    /**
     * A text on the editor was tapped: view shows text in colorCode.
     */
    void onTextEditRequested(View view, String text, int colorCode);

    void onEditorStateChanged(EditItem item);

    void onEditorStateChangedWithValue(EditItem item, int color);

    void onEditorReset(EditItem item);

    void onEditorResetWithValue(EditItem item, int color);
}
