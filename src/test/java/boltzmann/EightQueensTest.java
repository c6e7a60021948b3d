/*
 * Tests the eight-queens search in two ways. One test runs the program's main and reads the labels
 * of the single showing window. The other injects a low-temperature state with all eight queens in
 * the first row through reflection, then checks that boltzmann() still ends in a valid placement.
 * Both end in assertSolution, which compares every pair of queen indices.
 */
package boltzmann;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

import Jama.Matrix;

public class EightQueensTest {

	@Test
	public void searchEndsWithEightQueensThatAttackNoOther() throws Exception {
		EightQueens.main(new String[0]);

		List<JLabel> labels = new ArrayList<>();
		List<Integer> queens = new ArrayList<>();
		// Reading on the event thread places this read after any display update queued earlier
		// with invokeLater.
		SwingUtilities.invokeAndWait(() -> {
			Frame[] frames = Arrays.stream(Frame.getFrames()).filter(Frame::isShowing).toArray(Frame[]::new);
			assertEquals(1, frames.length);
			collectLabels(frames[0], labels);
			// die 64 Felder liegen zusammen in einem Container, Index row * 8 + column
			for (JLabel label : labels) {
				Container board = label.getParent();
				if (board.getComponentCount() == 64 && !label.getText().isEmpty()) {
					// The z-order index is the order in which the squares were added, which is row
					// * 8 + column.
					queens.add(board.getComponentZOrder(label));
				}
			}
		});

		assertEquals(1, labels.stream().filter(l -> l.getText().equals("Status: Fertig!")).count());
		// eine Lösung hat die niedrigste Energie: 8 Damen zu je -1
		assertEquals(1, labels.stream().filter(l -> l.getText().equals(String.format("Energie: %.1f", -8.0))).count());
		assertSolution(queens);
	}

	@Test
	public void eightQueensThatAttackEachOtherAreSearchedAgain() throws Exception {
		EightQueens eq = new EightQueens();
		Field states = EightQueens.class.getDeclaredField("states");
		Field temperature = EightQueens.class.getDeclaredField("temperature");
		states.setAccessible(true);
		temperature.setAccessible(true);
		// die Abkühlung endet mit 8 Damen in der ersten Zeile
		Matrix firstRow = new Matrix(64, 1);
		for (int i = 0; i < 8; i++) {
			firstRow.set(i, 0, 1);
		}
		states.set(eq, firstRow);
		temperature.set(eq, 0.01);

		eq.boltzmann();

		Matrix result = (Matrix) states.get(eq);
		List<Integer> queens = new ArrayList<>();
		for (int i = 0; i < 64; i++) {
			if (result.get(i, 0) == 1) {
				queens.add(i);
			}
		}
		assertSolution(queens);
	}

	private static void assertSolution(List<Integer> queens) {
		assertEquals(8, queens.size());
		for (int a : queens) {
			for (int b : queens) {
				if (a != b) {
					assertNotEquals(a / 8, b / 8);
					assertNotEquals(a % 8, b % 8);
					// Two squares share a diagonal when their row and column distances match, e.g.
					// 0 and 9: rows 0 and 1, columns 0 and 1, both distances 1.
					assertNotEquals(Math.abs(a / 8 - b / 8), Math.abs(a % 8 - b % 8));
				}
			}
		}
	}

	/**
	 * Recurses because the labels sit in panels nested inside the frame, not directly in it.
	 */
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
