/*
 * Builds the 64 board cells in a serpentine grid of 16-pixel squares, marks four ladder cells and
 * four snake cells, and paints the board as one prebuilt image.
 */
import javax.microedition.lcdui.Graphics;

public final class Board
{
	static int ladderType=2;
	static int snakeType=3;
	Cell[] cells=new Cell[65];

        public Board()
        {
	    int i,j,k=0;

            for(i=1;i<=8;i++)
            {
                for(j=1;j<=8;j++)
                {
                    // Cells are numbered 1 to 64 and cells[0] stays null; for row 2, column 1, k
                    // is 9 and the cell sits at x 112, y 96.
                    k=(i-1)*8+j;

                    // even rows run right to left
                    if(i%2==0)
                        cells[k]=new Cell(128-j*16,128-i*16,1,0);
                    else
                        cells[k]=new Cell((j-1)*16,128-i*16,0,0);
                }
            }

            // Each ladder cell's extra holds a higher cell index and each snake cell's a lower
            // one, e.g. 2 leads to 18 and 19 to 5.
            cells[2].type = ladderType;
            cells[2].extra = 18;
            cells[12].type = ladderType;
            cells[12].extra = 53;
            cells[9].type = ladderType;
            cells[9].extra = 25;
            cells[47].type = ladderType;
            cells[47].extra = 63;

            cells[19].type = snakeType;
            cells[19].extra = 5;
            cells[22].type = snakeType;
            cells[22].extra = 8;
            cells[45].type = snakeType;
            cells[45].extra = 17;
            cells[59].type = snakeType;
            cells[59].extra = 39;
        }

        final void paint(Graphics graphics)
        {
            graphics.drawImage(SnakesCanvas.boardImage,0,0,20);
        }
}
