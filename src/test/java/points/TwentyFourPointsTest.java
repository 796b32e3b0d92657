/*
 * Drives the game window that main opens and checks it through what is drawn on screen. Setup
 * takes the newest Frame and its first component, then polls until the question row shows four
 * digits. Keys are sent by calling the first KeyListener's keyPressed on the event thread. Each
 * screen row is captured with Robot and cut into eight cells, and each cell is matched against
 * every scaled gif. Solver supplies the expected answers, so the checks work on whatever random
 * puzzle appears.
 */
package points;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static points.Solver.Action.MINUS;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Plays the game as main opens it, keys to its KeyListener, and reads the screen cell by cell. */
public class TwentyFourPointsTest {

	/**
	 * Row tops are fractions of a 576-pixel base height. Cells are 45/720 of the width, starting
	 * 252/720 across, so the reading scales with the window.
	 */
	private static final double QUESTION = 145.0 / 576, MY_ANSWER = 220.0 / 576, ANSWER = 295.0 / 576;
	/**
	 * IMAGES and SHOWN are parallel: the gif at index c reads as SHOWN.charAt(c), and bg reads as
	 * a space. An operator's index in OPERATORS is its code.
	 */
	private static final String[] IMAGES = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "add", "minus",
			"multiply", "divide", "Y", "N", "bg" };
	private static final String SHOWN = "123456789+-*/YN ", OPERATORS = "+-*/";
	private Frame frame;
	private TwentyFourPoints game;
	private int[] puzzle;
	private Robot robot;

	@BeforeEach
	public void startGame() throws Exception {
		robot = new Robot();
		TwentyFourPoints.main(new String[0]);
		Frame[] frames = Frame.getFrames();
		// Takes the last frame as the one main just opened, and its first component as the game.
		frame = frames[frames.length - 1];
		game = (TwentyFourPoints) frame.getComponent(0);
		// Polls up to 50 times, 100 ms apart, until the question row reads as four digits.
		for (int i = 0; (puzzle = readPuzzle()) == null; i++) {
			assertTrue(i < 50, "no puzzle shown");
			Thread.sleep(100);
		}
	}

	@AfterEach
	public void closeGame() {
		frame.dispose();
	}

	@Test
	public void startShowsASolvablePuzzleOnTheBackground() throws Exception {
		assertFalse(new Solver(puzzle, 24).getSolutions().isEmpty());
		assertEquals("", read(MY_ANSWER));
		assertEquals(ImageIO.read(getClass().getResource("bg.gif")).getRGB(0, 0), corner().getRGB());
	}

	@Test
	public void verdictIsYForTwentyFourAndNOtherwise() throws Exception {
		int[] solution = solution();
		type(solution);
		assertEquals(text(solution) + "Y", read(MY_ANSWER));
		press(KeyEvent.VK_LEFT);
		// a-b-c-d is at most 9-1-1-1 = 6, so the verdict must be N.
		int[] wrong = { puzzle[0], MINUS, puzzle[1], MINUS, puzzle[2], MINUS, puzzle[3] };
		type(wrong);
		assertEquals(text(wrong) + "N", read(MY_ANSWER));
	}

	@Test
	public void keysThatDontFitAreIgnored() throws Exception {
		int missing = 1;
		// Finds the smallest digit absent from the puzzle. With only four digits it is at most 5.
		while (Arrays.toString(puzzle).contains("" + missing))
			missing++;
		// Chars act as KeyEvent virtual keys: 'p' is VK_F1, which should draw +, and 'X' is VK_X.
		// The absent digit, F1 before any digit, a digit right after a digit, the already used
		// first digit and X must all leave the row as a+b.
		press('0' + missing, 'p', '0' + puzzle[0], '0' + puzzle[1], 'p', '0' + puzzle[0], 'X', '0' + puzzle[1]);
		assertEquals(puzzle[0] + "+" + puzzle[1], read(MY_ANSWER));
		press('p', '0' + puzzle[2], 'p', '0' + puzzle[3], 'p', '0' + puzzle[0]);
		// Seven cells hold the full expression and the eighth holds the verdict. The trailing F1
		// and first digit change nothing there.
		assertEquals(puzzle[0] + "+" + puzzle[1] + "+" + puzzle[2] + "+" + puzzle[3], read(MY_ANSWER).substring(0, 7));
	}

	@Test
	public void leftArrowClearsTheAnswerAndFreesTheDigits() throws Exception {
		type(solution());
		press(KeyEvent.VK_LEFT);
		assertEquals("", read(MY_ANSWER));
		press('0' + puzzle[3]);
		assertEquals("" + puzzle[3], read(MY_ANSWER));
	}

	@Test
	public void rightArrowGivesAnotherPuzzle() throws Exception {
		int[] first = puzzle;
		press('0' + puzzle[0]);
		// A new puzzle may repeat the old digits, so right arrow is tried up to 20 times. The
		// digit typed before must then be cleared.
		for (int i = 0; Arrays.equals(first, puzzle); i++) {
			assertTrue(i < 20, "puzzle never changed");
			press(KeyEvent.VK_RIGHT);
			puzzle = readPuzzle();
		}
		assertEquals("", read(MY_ANSWER));
		int[] solution = solution();
		type(solution);
		assertEquals(text(solution) + "Y", read(MY_ANSWER));
	}

	@Test
	public void f5DrawsASolutionOfThePuzzle() throws Exception {
		// 't' is VK_F5. The ANSWER row is parsed back, with even cells as digits and odd cells as
		// codes by position in OPERATORS.
		press('t');
		String shown = read(ANSWER);
		int[] expression = new int[7];
		for (int i = 0; i < 7; i++)
			expression[i] = i % 2 == 0 ? shown.charAt(i) - '0' : OPERATORS.indexOf(shown.charAt(i));
		assertArrayEquals(IntStream.of(puzzle).sorted().toArray(),
				IntStream.of(expression[0], expression[2], expression[4], expression[6]).sorted().toArray());
		assertEquals(24.0f, new Solver(puzzle, 24).compute(expression));
	}

	@Test
	public void quitKeyClosesTheWindow() throws Exception {
		press('Q');
		assertFalse(frame.isDisplayable());
	}

	@Test
	public void repaintModeThreeClearsOnlyThePlayArea() throws Exception {
		Graphics g = game.getGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 10, 10);
		// 'x' is VK_F9 and 'v' is VK_F7. The red square drawn straight on the component survives
		// F9 and a new puzzle, but is painted over after F7.
		press('x', KeyEvent.VK_RIGHT);
		assertEquals(Color.RED, corner());
		press('v', KeyEvent.VK_RIGHT);
		assertNotEquals(Color.RED, corner());
	}

	private int[] solution() {
		return (int[]) new Solver(puzzle, 24).getSolutions().get(0);
	}

	private void type(int[] expression) throws Exception {
		for (int i = 0; i < expression.length; i++)
			press(i % 2 == 0 ? '0' + expression[i] : 'p' + expression[i]);
	}

	private void press(int... keyCodes) throws Exception {
		for (int keyCode : keyCodes) {
			KeyEvent keyEvent = new KeyEvent(game, KeyEvent.KEY_PRESSED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED);
			// invokeAndWait returns only after the listener has finished on the event thread, so
			// keys are handled in order before any read.
			EventQueue.invokeAndWait(() -> game.getKeyListeners()[0].keyPressed(keyEvent));
		}
	}

	private static String text(int[] expression) {
		String text = "";
		for (int i = 0; i < expression.length; i++)
			text += i % 2 == 0 ? "" + expression[i] : "" + Solver.getAction(expression[i]);
		return text;
	}

	private int[] readPuzzle() throws Exception {
		String row = read(QUESTION);
		// The row is four digits with blank cells between them. Anything else, such as a screen
		// not yet painted, returns null so startGame keeps polling.
		if (!row.matches("\\d \\d \\d \\d"))
			return null;
		return new int[] { row.charAt(0) - '0', row.charAt(2) - '0', row.charAt(4) - '0', row.charAt(6) - '0' };
	}

	private Color corner() throws Exception {
		// waitForIdle and sync let pending paints reach the screen first. Pixel (5,5) lies inside
		// the 10×10 square that the repaint test draws.
		robot.waitForIdle();
		Toolkit.getDefaultToolkit().sync();
		Point at = game.getLocationOnScreen();
		return robot.getPixelColor(at.x + 5, at.y + 5);
	}

	/** The eight cells of a row, each read as the image it looks most like. */
	private String read(double top) throws Exception {
		robot.waitForIdle();
		Toolkit.getDefaultToolkit().sync();
		int width = game.getWidth(), height = game.getHeight();
		// 45 base pixels are scaled to the window, so at 720×576 each cell is 45×45.
		int w = (int) (45.0 / 720 * width), h = (int) (45.0 / 576 * height);
		BufferedImage screen = robot.createScreenCapture(new Rectangle(game.getLocationOnScreen(), game.getSize()));
		BufferedImage[] images = new BufferedImage[IMAGES.length];
		for (int c = 0; c < IMAGES.length; c++) {
			images[c] = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			// Each gif is scaled to one cell so it can be compared pixel by pixel.
			images[c].getGraphics().drawImage(ImageIO.read(getClass().getResource(IMAGES[c] + ".gif")), 0, 0, w, h, null);
		}
		String row = "";
		for (int pos = 0; pos < 8; pos++) {
			// At width 720, cell 0 starts at x 252 and cell 7 at 252+7*45 = 567.
			int x = (int) ((252.0 / 720 + pos * (45.0 / 720)) * width), y = (int) (top * height);
			long best = Long.MAX_VALUE;
			char seen = '?';
			for (int c = 0; c < IMAGES.length; c++) {
				long diff = 0;
				for (int i = 0; i < w; i++)
					for (int j = 0; j < h; j++)
						for (int shift = 0; shift < 24; shift += 8)
							diff += Math.abs((images[c].getRGB(i, j) >> shift & 255) - (screen.getRGB(x + i, y + j) >> shift & 255));
				// The lowest distance wins with no threshold, so every cell gets some character.
				if (diff < best) {
					best = diff;
					seen = SHOWN.charAt(c);
				}
			}
			row += seen;
		}
		// trim drops blank cells at both ends, so an empty row gives "" while inner blanks stay as
		// spaces.
		return row.trim();
	}
}
