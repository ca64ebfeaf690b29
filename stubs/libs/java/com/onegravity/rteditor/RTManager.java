// A small replacement for Android-RTEditor (com.onegravity.rteditor), which is not served here: it keeps
// the registered editors and toolbars and puts each editor in the mode it is registered with. The
// editors' text is saved and restored by the EditText itself.
package com.onegravity.rteditor;

import android.os.Bundle;
import android.view.ViewGroup;

import com.onegravity.rteditor.api.RTApi;

import java.util.ArrayList;
import java.util.List;

public class RTManager {
    private final RTApi api;
    private final List<RTEditText> editors = new ArrayList<>();
    private final List<RTToolbar> toolbars = new ArrayList<>();

    public RTManager(RTApi rtApi, Bundle savedInstanceState) {
        this.api = rtApi;
    }

    public void registerToolbar(ViewGroup toolbarContainer, RTToolbar toolbar) {
        toolbars.add(toolbar);
    }

    public void registerEditor(RTEditText editor, boolean useRichTextEditing) {
        editors.add(editor);
        editor.setRichTextEditing(useRichTextEditing, null);
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy(boolean isSaved) {
        editors.clear();
        toolbars.clear();
    }
}
