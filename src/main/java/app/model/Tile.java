/*
 * One piece on a grid, identified by its type, row and column. equals and hashCode use only those
 * three, while compareTo orders by type then row and ignores the column, so two unequal tiles in
 * the same row compare as 0. clone gives a field-by-field copy, which is enough because every
 * field is a primitive or a String.
 */
package app.model;

public class Tile implements Comparable<Tile>, Cloneable {
    String label;
    int row;
    int col;
    int type;
    int score;
    boolean hidden;
    boolean locked;

    public Tile() {
    }

    public int getRow() {
        return this.row;
    }

    public int getCol() {
        return this.col;
    }

    public int getScore() {
        return this.score;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public int getType() {
        return this.type;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public void setScore(int score) {
        this.score = score;
    }

    // The table screen calls the score its group index (cards with equal values form one group).
    public int getGroupIndex() {
        return getScore();
    }

    public void setGroupIndex(int groupIndex) {
        setScore(groupIndex);
    }

    @Override
    public boolean equals(Object object) {
        Tile other = (Tile) object;
        try {
            // A null argument throws inside the try and returns false after printing the trace.
            if (other.type == this.type && other.row == this.row && other.col == this.col) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Mixes the same three fields equals compares: type 1, row 2, col 3 gives (31 + 2) * 31 +
        // 3 = 1026.
        return (this.type * 31 + this.row) * 31 + this.col;
    }

    @Override
    public String toString() {
        // Types 0 to 4 each set a one-letter label, stored in the field; any other type keeps the
        // label from an earlier call, or null if there was none.
        if (this.type == 0) {
            this.label = "f";
        } else if (this.type == 1) {
            this.label = "c";
        } else if (this.type == 2) {
            this.label = "k";
        } else if (this.type == 3) {
            this.label = "l";
        } else if (this.type == 4) {
            this.label = "j";
        }

        return this.label + "-" + this.row + "-" + this.col + " => " + this.score + " => " + this.hidden;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public Tile clone() {
        try {
            return (Tile) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public int compareTo(Tile other) {
        int result;
        try {
            if (other != null) {
                // Example: type 1 row 2 against type 1 row 5 gives -1; a null other falls through
                // and gives 0.
                result = Integer.compare(this.type, other.type);
                if (result == 0) {
                    result = Integer.compare(this.row, other.row);
                }

                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

        result = 0;
        return result;
    }
}
