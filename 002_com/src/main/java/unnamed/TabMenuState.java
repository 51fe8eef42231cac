/*
 * An immutable snapshot of a sheet tab's menu state, built with the nested Builder. Each setter
 * stores one value and returns the builder so calls chain, and build copies every value into a new
 * state. Only the three permission flags have getters; ReorderHelper reads them to choose menu
 * entries.
 */
package unnamed;

/**
 * What a sheet tab's menu shows and allows: the tab title, whether it may be dragged, moved left or
 * right or deleted, and the sheet's saved cell and scroll. Built with {@link #builder()}.
 */
public final class TabMenuState {

    private final String title;
    private final boolean draggable;
    private final int row;
    private final int column;
    private final int scrollX;
    private final int scrollY;
    private final boolean canMoveRight;
    private final boolean canMoveLeft;
    private final boolean canDelete;

    /**
     * Values are copied, so changing the builder after build leaves built states as they are, and
     * one builder may build several states.
     */
    private TabMenuState(Builder builder) {
        title = builder.title;
        draggable = builder.draggable;
        row = builder.row;
        column = builder.column;
        scrollX = builder.scrollX;
        scrollY = builder.scrollY;
        canMoveRight = builder.canMoveRight;
        canMoveLeft = builder.canMoveLeft;
        canDelete = builder.canDelete;
    }

    public boolean canMoveRight() {
        return canMoveRight;
    }

    public boolean canMoveLeft() {
        return canMoveLeft;
    }

    public boolean canDelete() {
        return canDelete;
    }

    /**
     * Each call gives a fresh builder, so values never carry over from one state to the next.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Collects the values of a {@link TabMenuState}.
     */
    public static final class Builder {
        /**
         * Values never set keep Java's defaults: a null title, false flags and zero numbers. A
         * state built with nothing set therefore allows no delete or move, and its menu offers
         * only rename.
         */
        private String title;
        private boolean draggable;
        private int row;
        private int column;
        private int scrollX;
        private int scrollY;
        private boolean canMoveRight;
        private boolean canMoveLeft;
        private boolean canDelete;

        private Builder() {
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDraggable(boolean draggable) {
            this.draggable = draggable;
            return this;
        }

        public Builder setRow(int row) {
            this.row = row;
            return this;
        }

        public Builder setColumn(int column) {
            this.column = column;
            return this;
        }

        public Builder setScrollX(int scrollX) {
            this.scrollX = scrollX;
            return this;
        }

        public Builder setScrollY(int scrollY) {
            this.scrollY = scrollY;
            return this;
        }

        public Builder setCanMoveRight(boolean canMoveRight) {
            this.canMoveRight = canMoveRight;
            return this;
        }

        public Builder setCanMoveLeft(boolean canMoveLeft) {
            this.canMoveLeft = canMoveLeft;
            return this;
        }

        public Builder setCanDelete(boolean canDelete) {
            this.canDelete = canDelete;
            return this;
        }

        /**
         * For example, builder().setTitle("Sheet1").setCanDelete(true).build() allows deleting but
         * neither move.
         */
        public TabMenuState build() {
            return new TabMenuState(this);
        }
    }
}
