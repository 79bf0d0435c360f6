/**
 * Holds one menu entry's option strings, label and hint; update replaces label and hint, while
 * originalLabel keeps the constructor's label.
 */
final class MenuItem {
	String[] options;
	
	String label, hint;
	String originalLabel;
	
	int selected;
	int count;
	
	MenuItem(String[] options, String label, String hint) {
		this.options = options;
		this.label = label;
		this.hint = hint;

		this.originalLabel = label;
	}
	
	final void update(String newLabel, String newHint) {
		label = newLabel;
		hint = newHint;
	}	
}
