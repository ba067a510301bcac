/*
 * Represents one cell of the minesweeper grid as a button. The cell keeps its grid position,
 * whether it holds a mine, whether it is covered or flagged, and how many neighbouring mines it
 * shows. State and drawing are kept apart: uncover and cover only flip the covered state. The show
 * methods, setFlag and resetFlag only swap the background image. resetMine returns a cell to its
 * starting state by clearing the mine, covering it and clearing the flag, which also brings back
 * the covered image.
 */
package de.solnenor.minesweeper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class Field extends AppCompatButton {
    public static int MODE_UNCOVER = 100;
    public static int MODE_FLAG = 200;

    public static int SCALE;

    private int row = 0;
    private int col = 0;

    private int neighbourMines = 0;

    private boolean mine = false;
    private boolean covered = false;
    private boolean flag = false;

    public Field(Context context) {
        super(context);
    }

    public Field(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Field(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Used to place a cell in the grid; the other constructors leave row and col at 0. Every
     * constructor starts the cell with no mine, not covered and no flag.
     */
    public Field(Context context, int row, int col) {
        super(context);
        this.row = row;
        this.col = col;
    }


    public int getRow() {
        return row;
    }

    public int getCol() {
        return col;
    }

    public void setMine() {
        mine = true;
    }

    public void showEmpty() {
        setBackgroundResource(R.mipmap.ic_empty);
    }


    public void resetMine() {
        mine = false;
        // Covering comes before resetFlag because resetFlag draws the covered image, so a cell
        // that showed a number or a mine looks covered again.
        cover();
        resetFlag();
    }


    public boolean hasMine() {
        return mine;
    }

    public void showMine() {
        setBackgroundResource(R.mipmap.ic_mine);
    }

    public void redMine() {
        setBackgroundResource(R.mipmap.ic_redmine);
    }


    public boolean isCovered() {
        return covered;
    }

    // Uncover field
    public void uncover() {
        covered = false;
    }

    // Cover field
    public void cover() {
        covered = true;
    }


    public void setFlag() {
        flag = true;

        setBackgroundResource(R.mipmap.ic_flag);
    }

    public boolean getFlag() {
        return flag;
    }

    public void resetFlag() {
        setBackgroundResource(R.mipmap.ic_covered);
        flag = false;
    }

    // Field is labeled (number of neighbour mines of this field)
    public void show(int neighbours) {
        neighbourMines = neighbours;

        // The empty image is the fallback, kept for a count of 0 or anything outside 1 to 8:
        // show(0) draws empty, while show(3) replaces it with the 3 image.
        setBackgroundResource(R.mipmap.ic_empty);

        switch (neighbours) {
            case 1:
                setBackgroundResource(R.mipmap.ic_1);
                break;
            case 2:
                setBackgroundResource(R.mipmap.ic_2);
                break;
            case 3:
                setBackgroundResource(R.mipmap.ic_3);
                break;
            case 4:
                setBackgroundResource(R.mipmap.ic_4);
                break;
            case 5:
                setBackgroundResource(R.mipmap.ic_5);
                break;
            case 6:
                setBackgroundResource(R.mipmap.ic_6);
                break;
            case 7:
                setBackgroundResource(R.mipmap.ic_7);
                break;
            case 8:
                setBackgroundResource(R.mipmap.ic_8);
                break;
        }
    }

    public int getNeighbourMines() {
        return neighbourMines;
    }
}
