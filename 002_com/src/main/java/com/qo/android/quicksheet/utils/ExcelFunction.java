package com.qo.android.quicksheet.utils;

/**
 * Class provides an abstraction of a function provided by Excel - it consists of function name, category in which
 * function is available, formula syntax and description.
 */
public final class ExcelFunction {

    /**
     * Category is never set elsewhere; getCategoryName throws if it was built with null.
     */
    private String name;
    private FunctionCategory category;
    private String syntax;
    private String description;

    public ExcelFunction(String name, FunctionCategory category) {
        this.name = name;
        this.category = category;
    }

    /**
     * The only way outside this package to create a FunctionCategory.
     */
    public static FunctionCategory newCategory(String name) {
        return new FunctionCategory(name, (byte) 0);
    }

    public String getName() {
        return name;
    }

    public void setSyntax(String syntax) {
        this.syntax = syntax;
    }

    public String getSyntax() {
        return syntax;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public String getCategoryName() {
        return category.getName();
    }

    @Override
    public String toString() {
        return name;
    }
}
