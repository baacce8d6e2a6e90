/*
 * Plain holder for a code, alias and name set one by one; toString shows only the name, as "Name
 * => X".
 */
package app.model;

public class NameEntry {
    String code;
    String alias;
    String name;

    public String getAlias() {
        return alias;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "Name =>" + " " + this.name;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
