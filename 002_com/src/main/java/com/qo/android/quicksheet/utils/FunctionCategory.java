package com.qo.android.quicksheet.utils;

/**
 * Class provides an abstraction of a category by which functions can be grouped in Excel.
 * It really consists only of a category name. Instances are created through
 * {@link ExcelFunction#newCategory(String)}.
 */
public final class FunctionCategory {

    private String name;

    private FunctionCategory(String name) {
        this.name = name;
    }

    /**
     * The extra byte only tells this constructor apart from the private one.
     */
    FunctionCategory(String name, byte unused) {
        this(name);
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
