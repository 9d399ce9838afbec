/*
 * An immutable value holder: the type number decides how value is read, and text is kept only for
 * display.
 */
package com.dalrinex.base.core.objects;

/**
 * A tappable detail: 1 = person (value = people id), 2 = phone, 3 = e-mail, 4 = address (value =
 * maps query), 5 = task contact; text is what the screen shows.
 */
public class Link {
    public final int type;
    public final String value;
    public final String text;

    public Link(int type, String value, String text) {
        this.type = type;
        this.value = value;
        this.text = text;
    }
}
