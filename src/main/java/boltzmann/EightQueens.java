package boltzmann;

import Jama.Matrix;

import java.util.Random;

/**
 * Klasse zum Lösen des Eight-Queens-Problems mit dem Boltzmann-Algorithmus
 */
public class EightQueens {
	/**
	 * Square index is row * 8 + column, so 64 neurons cover the board and a value of 1 marks a
	 * queen.
	 */
	private Matrix states; // Matrix, die den derzeitigen Zustand des Schachbretts repräsentiert
	private Matrix weights; // Gewichtsmatrix, errechnet aus dem Energiefunktional
	private Matrix threshold; // Grenzwerte
	private double temperature; // Systemtemperatur
	private ChessBoard chessBoard = new ChessBoard(); // neues Schachbrett

	public EightQueens() {

		Random r = new Random();
		temperature = 1; // initiale Temperatur

		// Zustand initialisieren
		states = new Matrix(64, 1);
		// Schwellenwert setzen
		threshold = new Matrix(64, 1, -1);
		// Gewichte setzen
		weights = new Matrix(64, 64, 0.0);

		// zufällig 1 oder 0 setzen
		for (int i = 0; i < states.getRowDimension(); i++) {
			states.set(i, 0, r.nextInt(2));
		}

		// Every pair of squares that attack each other gets weight -2. The diagonal of a square is
		// never set.
		for (int i = 0; i < weights.getRowDimension(); i++) {

			// Zeile
			int startRow = i - (i % 8); // erstes Element in Zeile i
			int endRow = startRow + 7; // letztes Element in Zeile i
			for (int j = startRow; j <= endRow; j++) {
				if (j != i) {
					weights.set(i, j, -2);
				}
			}

			// Spalte
			int startColumn = i % 8; // erstes Element in Spalte i
			int endColumn = startColumn + 56; // letztes Element in Spalte i
			for (int j = startColumn; j <= endColumn; j += 8) {
				if (j != i) {
					weights.set(i, j, -2);
				}
			}

			// Diagonale \
			int stepsToStart = (Math.min((i - startRow), (i - startColumn) / 8)); // erstes
																		// Element
																		// in
																		// der
																		// Diagonalen
			int startDiagonalL = i - stepsToStart * 9;
			int stepsToEnd = (Math.min(endRow - i, (endColumn - i) / 8)); // letztes
																	// Element
																	// in der
																	// Diagonalen
			int endDiagonalL = i + stepsToEnd * 9;
			// This walks the \ diagonal in steps of 9. For i = 10 (row 1, column 2) it runs from 1
			// to 55.
			for (int j = startDiagonalL; j <= endDiagonalL; j += 9) {
				if (j != i) {
					weights.set(i, j, -2);
				}
			}

			// Diagonale /
			stepsToStart = (Math.min((endRow - i), (i - startColumn) / 8)); // erstes
																	// Element
																	// in der
																	// Diagonalen
			int startDiagonalR = i - stepsToStart * 7;
			stepsToEnd = (Math.min((i - startRow), (endColumn - i) / 8)); // letztes
																	// Element
																	// in der
																	// Diagonalen
			int endDiagonalR = i + stepsToEnd * 7;
			// This walks the / diagonal in steps of 7. For i = 10 it runs from 3 to 24.
			for (int j = startDiagonalR; j <= endDiagonalR; j += 7) {
				if (j != i) {
					weights.set(i, j, -2);
				}
			}
		}

	}

	public static void main(String[] args) {
		EightQueens eq = new EightQueens();

		// Board anzeigen
		eq.chessBoard.setVisible(true);

		// Damen auf Board
		eq.chessBoard.setQueens(eq.states);

		eq.chessBoard.setStatus("Suche ...");

		// Los gehts!
		eq.boltzmann();

	}

	/**
	 * Startet die Suche nach einer Lösung
	 */
	public void boltzmann() {
		Random r = new Random();

		// Cooling by 0.995 after every 300 updates takes about 919 rounds to get from 1 to 0.01.
		while (temperature > 0.01) {
			for (int i = 0; i < 300; i++) {
				// nimm ein zufälliges Neuron und updatet seinen Status
				states = updateState(r.nextInt(states.getRowDimension()), temperature);
				chessBoard.setQueens(states);
			}
			// reduziere die Temperatur
			temperature *= 0.995;
			chessBoard.setTemperature(temperature);
		}

		int countQueen = 0;
		for (int i = 0; i < states.getRowDimension(); i++)
			if (states.get(i, 0) == 1)
				countQueen++;

		// Brute Force: falls nicht genau 8 Damen ohne gegenseitigen Angriff auf dem
		// Feld sind (nur dann ist die Energie -8), erhöhe die Temperatur und
		// versuche es nochmal
		if (countQueen != 8 || energy(states) != -8) {
			// Each retry recurses and starts hotter than the first run.
			temperature = 2;
			chessBoard.setStatus("Keine Lösung mit 8 Damen auf dem Feld! Wieder die Temperatur höher setzten ...");
			boltzmann();
		} else {
			chessBoard.setStatus("Fertig!");
		}

	}

	/**
	 * Updatet den Status für ein Neuron i
	 * 
	 * @param i
	 *            zufälliges Neuron
	 * @return neue Zustandsmatrix
	 */
	private Matrix updateState(int i, double temperature) {
		// The copy keeps the old state so both energies can be compared and the bit restored.
		Matrix newState = states.copy();
		double probability = probability(i, temperature);
		Random r = new Random();
		double p = r.nextDouble();
		if (probability >= p) {
			newState.set(i, 0, 1);
		} else {
			newState.set(i, 0, 0);
		}

		// Energie für aktuellen und neuen Zustand berechnen
		double currentEnergy = energy(states);
		double newEnergy = energy(newState);
		chessBoard.setEnergy(currentEnergy);
		if (newEnergy > currentEnergy) {
			// Wenn die neue Energie schlechter ist als die aktuelle Energie,
			// nimm die neue Lösung nur mit simulated annealing
			double probabilitySimAnnealing = simulatedAnnealing(Math.abs(currentEnergy - newEnergy), temperature);
			p = r.nextDouble();
			if (probabilitySimAnnealing <= p) {
				// bleibe bei der alten Lösung
				newState.set(i, 0, states.get(i, 0));
			}
		}

		return newState;
	}

	/**
	 * Berechnet die Wahrscheinlichkeit, dass ein Neuron 1 ist
	 * 
	 * @param i
	 *            Neuron
	 * @return Wahrscheinlichkeit
	 */
	private double probability(int i, double temperature) {

		// berechne Excitation
		double excitation = 0;
		// The threshold is -1, so an empty, unattacked square has net input +1. At T = 1 this
		// gives about a 0.73 chance of a queen. Each attacking queen lowers the net input by 2.
		for (int j = 0; j < weights.getColumnDimension(); j++) {
			excitation += weights.get(i, j) * states.get(j, 0);
		}

		// berechne Wahrscheinlichkeit
		return (1 / (1 + Math.exp(-1 * (excitation - threshold.get(i, 0)) / temperature)));
	}

	/**
	 * Berechnet die Wahrscheinlichkeit für die Annahme einer Lösung mit
	 * höherer Energie
	 * 
	 * @param deltaE
	 *            Energiedifferenz zwischen neuer und vorheriger Lösung
	 * @param temperature
	 *            Systemtemperatur
	 * @return Wahrscheinlichkeit für die Annahme der Lösung
	 */
	private double simulatedAnnealing(double deltaE, double temperature) {
		// For deltaE = 2 at T = 1 this is about 0.12. It stays below 0.5 whenever deltaE > 0.
		return 1 / (1 + Math.exp(deltaE / temperature));
	}

	/**
	 * Berechnet die Energie für einen Zustand
	 * 
	 * @param states
	 *            Zustandsmatrix
	 * @return Energie
	 */
	private double energy(Matrix states) {
		double energy = 0;

		for (int i = 0; i < states.getRowDimension(); i++) {
			for (int j = 0; j < states.getRowDimension(); j++) {
				energy += weights.get(i, j) * states.get(i, 0) * states.get(j, 0);
			}
			energy += -2 * threshold.get(i, 0) * states.get(i, 0);
		}

		// Each attacking pair adds +2 and each queen adds its threshold -1. For example, two queens
		// in one row give 2 - 2 = 0, and only a solution reaches -8.
		return (energy / -2.0);
	}

}
