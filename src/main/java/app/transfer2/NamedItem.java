package app.transfer2;

import java.io.Serializable;

// 이름(name) 문자열만 가지는 Serializable 항목.
public final class NamedItem implements Serializable {
    /**
     * The only state; it can stay null if never set.
     */
    public String name;
}
