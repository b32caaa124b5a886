/*
 * Sets up a fixed layout: side 0 gets no dispatcher, side 1 gets LevelAi(7), all skills are 4, and
 * there is no formation choice.
 */
package it.ap.poolball.gui.layout;

public class StandardTable extends TableLayout {

    private int palettes[][] = {{1,1,1,0xff0000,0xffcf00},{2,2,1,0x0000ff,0x00819f}};

    public StandardTable() {
        super( 0, 1, 4, 4 );
    }

    @Override
    public int[] getPalette(int index) {
        return palettes[index];
    }

    @Override
    public boolean hasFormationChoice() {
        return false;
    }

}
