/*
 * Header for a tune view. On screen it shows a row holding the title component and the
 * alphabetical and chronological sort buttons, above a gray bar. print draws "Tune:" at the left
 * margin and the tune name in 24-point bold serif, centred across the panel width but never
 * starting before the end of the label.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.Box;
import javax.swing.BoxLayout;

final class TuneHeaderPanel extends SortChoicePanel {
	private TuneModel source;
	private TitleComponent titleLabel;

	public TuneHeaderPanel(TuneModel tm) {
		super(tm);
		setLayout(new BorderLayout());
		source = tm;

		setBackground(Color.black);

		titleLabel = new TitleComponent(tm);

		Box upBox = new Box(BoxLayout.X_AXIS);

		upBox.add(titleLabel);
		upBox.add(alphaButton);
		upBox.add(chronButton);
		add(upBox, BorderLayout.NORTH);
		add(new ColorBar(Color.gray, 9999, 4), BorderLayout.SOUTH);
	}

	public final void print(Graphics g) {
		g.setColor(Color.black);

		Font nameFont = new Font("Serif", Font.BOLD, 24);
		g.setFont(nameFont);
		FontMetrics nameMetric = g.getFontMetrics();

		// The baseline comes from the large font so that both strings share it and the tall name
		// is not clipped at the top.
		int baseline = nameMetric.getLeading() + nameMetric.getAscent();

		g.setFont(new Font("Serif", Font.PLAIN, 14));
		g.drawString("Tune:", Theme.leftMargin, baseline);

		int nextText = Theme.leftMargin + g.getFontMetrics().stringWidth("Tune:");
		String name = source.getName();

		g.setFont(nameFont);
		// For example, a panel width of 600 and a name width of 200 centre the name at 200; if
		// that would overlap "Tune:", it starts at nextText instead.
		g.drawString(name, Math.max(nextText, (getWidth() - nameMetric.stringWidth(name))/2), baseline);
	}
}
