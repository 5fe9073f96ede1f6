/**
 * Examine a string, splitting it into word tokens.
 * Then pass these to the highlight painter for marking.
 */
final class TermSplitter {
	
	/** The highlight painter to draw index matches */
	private HighlightTextPainter painter;

	public TermSplitter(HighlightTextPainter painter) {
		this.painter = painter;
	}

    /**
     * Split string into words and show index matches.
     * Enclosing parentheses and enclosing doublequotes are stripped before splitting.
     */
    public final int splitTerms(int xBase, int yBase, String word, int count) {
        int offset = 0;
        if (word == null || word.length() == 0) {
            return count;
        }
        // Strips one enclosing pair of parentheses, then one of quotes. Requiring length above 2
        // leaves "()" alone. offset keeps positions relative to the original string, e.g. in "(big
        // band)", "band" is at 5.
        if (word.charAt(0) == '(' && word.charAt(word.length()-1) == ')' && word.length() > 2) {
        	word = word.substring(1, word.length()-1);
        	offset++;
        }
        if (word.charAt(0) == '"' && word.charAt(word.length()-1) == '"' && word.length() > 2) {
        	word = word.substring(1, word.length()-1);
        	offset++;
        }
        int ptr = 0;
        int blankPtr;
        while ((blankPtr = word.indexOf(' ', ptr)) != -1) {
        	count = indexSegment(xBase, yBase, word.substring(ptr, blankPtr), ptr+offset, count);
            ptr = blankPtr + 1;
        }
        count = indexSegment(xBase, yBase, word.substring(ptr), ptr+offset, count);
        return count;
    }
    
    private int indexSegment(int xBase, int yBase, String w, int base, int count) {
    	int parenPtr;
    	int parenPtrEnd;
    	// Split a word around a parenthesised part: before, inside and after
        if ((parenPtr = w.indexOf('(')) != -1 && (parenPtrEnd = w.indexOf(')', parenPtr)) != -1) {
        	if (parenPtr > 0) {
        		count = indexWord(xBase, yBase, w.substring(0, parenPtr), base, count);
        	}
        	if (parenPtrEnd - parenPtr > 1) {
        		count = indexWord(xBase, yBase, w.substring(parenPtr+1, parenPtrEnd), base+parenPtr+1, count);
        	}
        	if (parenPtrEnd < w.length()-1) {
        		count = indexWord(xBase, yBase, w.substring(parenPtrEnd+1), base+parenPtrEnd+1, count);
        	}
        } else {
        	count = indexWord(xBase, yBase, w, base, count);
        }
        return count;
    }

    private int indexWord(int xBase, int yBase, String w, int base, int count) {
    	if (w == null) {
    		return count;
    	}
    	// The length is taken before normalizing, so the highlight spans the original text.
    	final int len = w.length();
    	w = SearchWord.normalize(w);
        if (w == null || w.length() <= 0) {
    		return count;
    	}
    	painter.drawSegment(w, base, len);
        return ++count;
    }
}
