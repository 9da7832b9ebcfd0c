/*
 * Converts a text object definition into a TextItemObject. It copies the text, font family, size
 * and weight, colour, italic and underline flags, and horizontal and vertical alignment.
 */
package com.dradador.report.console.dashboard.build.convert;

import com.dradador.report.core.definition.dashboard.object.ObjectDefinition;
import com.dradador.report.core.definition.dashboard.object.TextObject;
import com.dradador.report.core.model.dashboard.object.TextItemObject;

public class TextObjectConvert implements ObjectConvert<TextItemObject> {

    public static final TextObjectConvert ins = new TextObjectConvert();

    private TextObjectConvert() {
    }

    @Override
    public TextItemObject convert(ObjectDefinition definition) {
        // The cast requires a TextObject; any other definition mapped to "text" throws
        // ClassCastException.
        TextObject textObject = (TextObject) definition;
        TextItemObject object = new TextItemObject();
        object.setAlign(textObject.getAlign());
        object.setFontFamily(textObject.getFontFamily());
        object.setFontSize(textObject.getFontSize());
        object.setColor(textObject.getColor());
        object.setItalic(textObject.isItalic());
        object.setWeight(textObject.getWeight());
        object.setUnderline(textObject.isUnderline());
        object.setName(textObject.getName());
        object.setText(textObject.getText());
        object.setType(textObject.getType());
        object.setValign(textObject.getValign());
        return object;
    }
}
