package com.qo.android.quicksheet;

public enum TouchDirector$Target {DEFAULT, RECORD, TO_COLUMN_HEADER, TO_ROW_HEADER, TO_CELL_GRID;
        /**
         * True for the two unrouted states, where no header or grid target has been chosen yet.
         */
        public boolean isDefaultOrRecord(){
            return equals(DEFAULT)||equals(RECORD);
        }

        public boolean isRecord() {
            return equals(RECORD);
        }
    }
