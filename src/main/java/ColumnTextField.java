import java.awt.Dimension;

import javax.swing.JTextField;

/**
 * Custom line editor, for small fields.
 */

final class ColumnTextField extends JTextField
{
    public ColumnTextField(int n)
    {
        super(n);
    }

    /**
     * A layout can never shrink the field below its column-based preferred width.
     */
    public final Dimension getMinimumSize()
    {
        return super.getPreferredSize();
    }
}
