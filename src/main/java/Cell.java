final class Cell {

	int column,row;
	int level,extra;

	/**
	 * Argument order is column, row, extra, then level.
	 */
	public Cell(int column ,int row,int extra,int level){

		this.column=column;
		this.row=row;
		this.extra=extra;
		this.level=level;

	}

}
