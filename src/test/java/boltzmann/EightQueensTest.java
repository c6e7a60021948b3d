package boltzmann;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class EightQueensTest {

	@Test
	public void searchEndsWithEightQueensThatAttackNoOther() throws Exception {
		EightQueens.main(new String[0]);

		List<JLabel> labels = new ArrayList<>();
		List<Integer> queens = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			Frame[] frames = Frame.getFrames();
			assertEquals(1, frames.length);
			collectLabels(frames[0], labels);
			// die 64 Felder liegen zusammen in einem Container, Index row * 8 + column
			for (JLabel label : labels) {
				Container board = label.getParent();
				if (board.getComponentCount() == 64 && !label.getText().isEmpty()) {
					queens.add(board.getComponentZOrder(label));
				}
			}
		});

		assertEquals(1, labels.stream().filter(l -> l.getText().equals("Status: Fertig!")).count());
		// eine Lösung hat die niedrigste Energie: 8 Damen zu je -1
		assertEquals(1, labels.stream().filter(l -> l.getText().equals(String.format("Energie: %.1f", -8.0))).count());
		assertEquals(8, queens.size());
		for (int a : queens) {
			for (int b : queens) {
				if (a != b) {
					assertNotEquals(a / 8, b / 8);
					assertNotEquals(a % 8, b % 8);
					assertNotEquals(Math.abs(a / 8 - b / 8), Math.abs(a % 8 - b % 8));
				}
			}
		}
	}

	private static void collectLabels(Container container, List<JLabel> labels) {
		for (Component component : container.getComponents()) {
			if (component instanceof JLabel) {
				labels.add((JLabel) component);
			} else if (component instanceof Container) {
				collectLabels((Container) component, labels);
			}
		}
	}
}
