/*
 * Holds editor settings as an EnumMap keyed by ParamKey, whose only key is COLOR.
 */
package app.core.main.tools;

import java.util.EnumMap;
import java.util.Map;

/**
 * The settings an editor action takes, by key.
 */
public class ParamBundle {
    public final Map<ParamKey, Object> values = new EnumMap<>(ParamKey.class);

    public enum ParamKey {
        COLOR
    }
}
