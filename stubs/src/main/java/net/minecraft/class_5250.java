/* Stand-in for Minecraft's MutableText (intermediary class_5250): content, appended siblings
 * and style; getString joins the content and siblings. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

/**
 * method_27692 keeps only the last formatting in a separate field and leaves the style untouched,
 * whereas Minecraft's formatted merges each formatting into the style, so several combine.
 */
public class class_5250 implements class_2561 {
    private final class_7417 content;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = new class_2583();
    private class_124 formatting;

    public class_5250(class_7417 content) {
        this.content = content;
    }

    @Override
    public class_7417 method_10851() {
        return content;
    }

    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    public class_5250 method_27693(String text) {
        return method_10852(class_2561.method_43470(text));
    }

    public class_5250 method_27692(class_124 formatting) {
        this.formatting = formatting;
        return this;
    }

    public class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) {
        style = styleUpdater.apply(style);
        return this;
    }

    /** Host part: the last formatting applied with method_27692, or null. */
    public class_124 getFormatting() {
        return formatting;
    }

    @Override
    public class_5250 method_27661() {
        class_5250 copy = new class_5250(content);
        copy.siblings.addAll(siblings);
        copy.style = style;
        copy.formatting = formatting;
        return copy;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(content.getString());
        for (class_2561 sibling : siblings) {
            sb.append(sibling.getString());
        }
        return sb.toString();
    }
}
