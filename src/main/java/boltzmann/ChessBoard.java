package boltzmann;

import Jama.Matrix;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Fenster, das das Schachbrett mit den Damen, den Status, die Temperatur und
 * die Energie der Suche anzeigt
 */
public class ChessBoard extends JFrame {
	private static final String QUEEN = "\u265B"; // Zeichen für eine Dame

	private final JLabel[] squares = new JLabel[64]; // Felder, Index row * 8 + column
	private final JLabel statusLabel = new JLabel();
	private final JLabel temperatureLabel = new JLabel();
	private final JLabel energyLabel = new JLabel();

	// Die Suche ruft die Setter sehr oft auf: sie merken sich nur die Werte,
	// angezeigt wird höchstens einmal je Durchlauf des Event-Threads
	private volatile Matrix queens = new Matrix(64, 1);
	private volatile String status = "";
	private volatile double temperature;
	private volatile double energy;
	private final AtomicBoolean updatePending = new AtomicBoolean();

	public ChessBoard() {
		super("Acht-Damen-Problem (Boltzmann-Maschine)");
		setDefaultCloseOperation(EXIT_ON_CLOSE);

		// Schachbrett aus 8 x 8 Feldern
		JPanel board = new JPanel(new GridLayout(8, 8));
		for (int i = 0; i < squares.length; i++) {
			squares[i] = new JLabel("", SwingConstants.CENTER);
			squares[i].setOpaque(true);
			squares[i].setBackground((i / 8 + i % 8) % 2 == 0 ? new Color(240, 217, 181) : new Color(181, 136, 99));
			squares[i].setFont(new Font(Font.DIALOG, Font.PLAIN, 48));
			squares[i].setPreferredSize(new Dimension(80, 80));
			board.add(squares[i]);
		}

		// Status, Temperatur und Energie unter dem Brett
		JPanel info = new JPanel(new GridLayout(3, 1));
		info.add(statusLabel);
		info.add(temperatureLabel);
		info.add(energyLabel);

		add(board, BorderLayout.CENTER);
		add(info, BorderLayout.SOUTH);
		update();
		pack();
		setLocationRelativeTo(null);
	}

	/**
	 * Zeigt auf jedem Feld, dessen Eintrag 1 ist, eine Dame
	 * 
	 * @param states
	 *            Zustandsmatrix (64 x 1)
	 */
	public void setQueens(Matrix states) {
		queens = states;
		scheduleUpdate();
	}

	public void setStatus(String status) {
		this.status = status;
		scheduleUpdate();
	}

	public void setTemperature(double temperature) {
		this.temperature = temperature;
		scheduleUpdate();
	}

	public void setEnergy(double energy) {
		this.energy = energy;
		scheduleUpdate();
	}

	/**
	 * Stellt die Anzeige in die Warteschlange des Event-Threads, falls sie dort
	 * nicht schon wartet
	 */
	private void scheduleUpdate() {
		if (updatePending.compareAndSet(false, true)) {
			SwingUtilities.invokeLater(this::update);
		}
	}

	/**
	 * Überträgt die zuletzt gesetzten Werte in die Anzeige
	 */
	private void update() {
		updatePending.set(false);
		// Texte vor den Feldern setzen, damit sie zum selben Zeitpunkt passen wie die Damen
		Matrix states = queens;
		statusLabel.setText("Status: " + status);
		temperatureLabel.setText(String.format("Temperatur: %.4f", temperature));
		energyLabel.setText(String.format("Energie: %.1f", energy));
		for (int i = 0; i < squares.length; i++) {
			squares[i].setText(states.get(i, 0) == 1 ? QUEEN : "");
		}
	}
}
