final class Cell {

	int x,y;
	int type,extra;

	/**
	 * Argument order is x, y, extra, then type.
	 */
	public Cell(int x ,int y,int extra,int type){

		this.x=x;
		this.y=y;
		this.extra=extra;
		this.type=type;

	}

}
