/*
 * Runs a 24-points puzzle as an AWT component that draws everything from GIF images. Four digits
 * from a fixed table are shown, and the player keys in digit, operator, digit, operator, digit,
 * operator, digit. generateScenario picks a row and keeps it only if a Solver finds solutions for
 * target 24. It stores the row as character codes in curScenario, with a consumable copy in
 * optionsLeft. keyPressed checks each key against the remaining choices and draws it straight onto
 * the component's Graphics; after the seventh entry it asks the Solver to evaluate the sequence
 * and draws a Y or N image. All positions are fractions of a 720 by 576 layout, scaled to the
 * current size.
 */
package points;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Random;

/**
 * Listens for keys on itself and, when built with a Frame, on that frame too; the static mode
 * selects how paint clears the screen.
 */
public class TwentyFourPoints extends Component implements KeyListener {

	private static final long serialVersionUID = 7176545390703678704L;
	/**
	 * Reference layout size: every spacing below is a pixel distance in this layout divided by its
	 * width or height, so drawing multiplies it by the live size. At 1440 wide, LEFT_SPACING gives
	 * 504 pixels.
	 */
	private static final int SCREEN_WIDTH_BASE = 720;
	private static final int SCREEN_HEIGHT_BASE = 576;
	private static final double CHAR_WIDTH = 45.0 / SCREEN_WIDTH_BASE;
	private static final double CHAR_HEIGHT = 45.0 / SCREEN_HEIGHT_BASE;
	private static final double LEFT_SPACING = 252.0 / SCREEN_WIDTH_BASE;
	private static final double QUESTION_TOP_SPACING = 145.0
			/ SCREEN_HEIGHT_BASE;
	private static final double MY_ANSWER_TOP_SPACING = 220.0
			/ SCREEN_HEIGHT_BASE;
	private static final double ANSWER_TOP_SPACING = 295.0 / SCREEN_HEIGHT_BASE;
	/**
	 * The clear patch starts at the question row and spans 195 base pixels down, from 145 to 340,
	 * ending exactly at the bottom of the answer row (295 plus a 45-pixel character). Its
	 * 403-pixel width covers the eight character slots (360 pixels) from the left margin.
	 */
	private static final double CLEAR_WIDTH = 403.0
			/ SCREEN_WIDTH_BASE;
	private static final double CLEAR_HEIGHT = 195.0
			/ SCREEN_HEIGHT_BASE;
	/**
	 * Static, so every instance shares it. Values 1 and 2 make paint redraw the full background;
	 * any other value, including the initial -1, redraws it only on the first paint and afterwards
	 * covers just the play area with bgclear.
	 */
	private static int mode = -1;
	/**
	 * Used only to time image loading in the constructor.
	 */
	private long startTime;
	/**
	 * True until the first paint, which must draw the whole background before partial clears are
	 * used.
	 */
	private boolean firstDraw = true;
	/**
	 * Null unless the Frame constructor was used; the close keys only act when it is set.
	 */
	private Frame frame;
	private Image img1, img2, img3, img4, img5, img6, img7, img8, img9, imgadd,
			imgmin, imgmul, imgdiv, bg, bgclear, imgy, imgn;
	private Random rand = new Random();
	/**
	 * Current four digits as character codes '1' to '9', not numeric values, matching the digit
	 * key codes and inputToImage.
	 */
	private int[] curScenario = null;
	/**
	 * Solver for the current scenario; its solutions feed the show-solution key and compute checks
	 * finished entries.
	 */
	private Solver solver = null;
	/**
	 * Next slot of myAnswer to fill, 0 to 7; at 7 the entry is complete and input keys are ignored
	 * until an arrow key resets it.
	 */
	private int curPosition = 0;
	/**
	 * Key codes typed so far: even slots hold digit keys, odd slots hold the operator codes p, q,
	 * r, s.
	 */
	private int[] myAnswer = new int[7];
	/**
	 * Copy of curScenario whose entries validateInput sets to VK_UNDEFINED as they are used, so
	 * each dealt digit can be entered once.
	 */
	private int[] optionsLeft = null;
	/**
	 * Candidate deals of four digits 1 to 9, grouped by leading digit; generateScenario still
	 * checks each pick with the Solver before using it.
	 */
	private final static int[][] scenarios = new int[][] {
			// 1
			new int[] { 1, 2, 3, 4 }, new int[] { 1, 2, 3, 7 },
			new int[] { 1, 2, 3, 9 }, new int[] { 1, 2, 4, 3 },
			new int[] { 1, 2, 5, 9 }, new int[] { 1, 2, 6, 8 },
			new int[] { 1, 2, 6, 9 }, new int[] { 1, 2, 7, 3 },
			new int[] { 1, 2, 7, 8 }, new int[] { 1, 2, 7, 9 },
			new int[] { 1, 2, 8, 6 }, new int[] { 1, 2, 8, 7 },
			new int[] { 1, 2, 8, 9 }, new int[] { 1, 2, 9, 3 },
			new int[] { 1, 2, 9, 5 }, new int[] { 1, 9, 2, 7 },
			new int[] { 1, 9, 2, 8 }, new int[] { 1, 9, 3, 2 },
			new int[] { 1, 9, 3, 4 }, new int[] { 1, 9, 3, 5 },
			new int[] { 1, 9, 3, 8 }, new int[] { 1, 9, 4, 3 },
			new int[] { 1, 9, 4, 8 }, new int[] { 1, 9, 5, 2 },
			new int[] { 1, 9, 5, 3 }, new int[] { 1, 9, 6, 2 },
			new int[] { 1, 9, 6, 8 }, new int[] { 1, 9, 7, 2 },
			new int[] { 1, 9, 7, 8 }, new int[] { 1, 9, 8, 2 },
			new int[] { 1, 9, 8, 3 }, new int[] { 1, 9, 8, 4 },
			new int[] { 1, 9, 8, 6 }, new int[] { 1, 9, 8, 7 },
			// 2
			new int[] { 2, 1, 3, 4 }, new int[] { 2, 1, 3, 7 },
			new int[] { 2, 1, 3, 9 }, new int[] { 2, 1, 4, 3 },
			new int[] { 2, 1, 5, 9 }, new int[] { 2, 1, 6, 8 },
			new int[] { 2, 1, 6, 9 }, new int[] { 2, 1, 7, 3 },
			new int[] { 2, 1, 7, 8 }, new int[] { 2, 1, 7, 9 },
			new int[] { 2, 1, 8, 6 }, new int[] { 2, 1, 8, 7 },
			new int[] { 2, 1, 8, 9 }, new int[] { 2, 1, 9, 3 },
			new int[] { 2, 1, 9, 5 }, new int[] { 2, 1, 9, 6 },
			new int[] { 2, 1, 9, 7 }, new int[] { 2, 1, 9, 8 },
			new int[] { 2, 3, 1, 4 }, new int[] { 2, 3, 1, 7 },
			new int[] { 2, 3, 1, 9 }, new int[] { 2, 3, 4, 1 },
			new int[] { 2, 3, 4, 6 }, new int[] { 2, 3, 4, 9 },
			new int[] { 2, 3, 5, 6 }, new int[] { 2, 3, 5, 7 },
			new int[] { 2, 3, 5, 8 }, new int[] { 2, 3, 5, 9 },
			new int[] { 2, 3, 6, 4 }, new int[] { 2, 3, 6, 5 },
			new int[] { 2, 3, 6, 7 }, new int[] { 2, 3, 6, 8 },
			new int[] { 2, 3, 6, 9 }, new int[] { 2, 3, 7, 1 },
			new int[] { 2, 3, 7, 5 }, new int[] { 2, 3, 7, 6 },
			new int[] { 2, 3, 8, 5 }, new int[] { 2, 3, 8, 6 },
			new int[] { 2, 3, 9, 1 }, new int[] { 2, 3, 9, 4 },
			new int[] { 2, 3, 9, 5 }, new int[] { 2, 3, 9, 6 },
			new int[] { 2, 4, 1, 3 }, new int[] { 2, 4, 3, 1 },
			new int[] { 2, 4, 3, 6 }, new int[] { 2, 9, 3, 5 },
			new int[] { 2, 9, 3, 6 }, new int[] { 2, 9, 4, 3 },
			new int[] { 2, 9, 4, 6 }, new int[] { 2, 9, 4, 7 },
			new int[] { 2, 9, 5, 1 }, new int[] { 2, 9, 5, 3 },
			new int[] { 2, 9, 5, 6 }, new int[] { 2, 9, 5, 7 },
			new int[] { 2, 9, 5, 8 }, new int[] { 2, 9, 6, 1 },
			new int[] { 2, 9, 6, 3 }, new int[] { 2, 9, 6, 4 },
			new int[] { 2, 9, 6, 5 }, new int[] { 2, 9, 6, 7 },
			new int[] { 2, 9, 6, 8 }, new int[] { 2, 9, 7, 1 },
			new int[] { 2, 9, 7, 4 }, new int[] { 2, 9, 7, 5 },
			new int[] { 2, 9, 7, 6 }, new int[] { 2, 9, 8, 1 },
			new int[] { 2, 9, 8, 5 }, new int[] { 2, 9, 8, 6 },
			// 3
			new int[] { 3, 1, 2, 4 }, new int[] { 3, 1, 2, 7 },
			new int[] { 3, 1, 2, 9 }, new int[] { 3, 1, 4, 2 },
			new int[] { 3, 1, 4, 5 }, new int[] { 3, 1, 4, 7 },
			new int[] { 3, 1, 4, 9 }, new int[] { 3, 1, 5, 4 },
			new int[] { 3, 1, 5, 6 }, new int[] { 3, 1, 5, 8 },
			new int[] { 3, 1, 5, 9 }, new int[] { 3, 1, 6, 5 },
			new int[] { 3, 1, 6, 7 }, new int[] { 3, 8, 1, 9 },
			new int[] { 3, 8, 2, 5 }, new int[] { 3, 8, 2, 6 },
			new int[] { 3, 8, 4, 5 }, new int[] { 3, 8, 4, 9 },
			new int[] { 3, 8, 5, 1 }, new int[] { 3, 8, 5, 2 },
			new int[] { 3, 8, 5, 4 }, new int[] { 3, 8, 5, 7 },
			new int[] { 3, 8, 5, 9 }, new int[] { 3, 8, 6, 2 },
			new int[] { 3, 8, 6, 7 }, new int[] { 3, 8, 7, 5 },
			new int[] { 3, 8, 7, 6 }, new int[] { 3, 8, 9, 1 },
			new int[] { 3, 8, 9, 4 }, new int[] { 3, 8, 9, 5 },
			new int[] { 3, 9, 1, 2 }, new int[] { 3, 9, 1, 4 },
			new int[] { 3, 9, 1, 5 }, new int[] { 3, 9, 1, 8 },
			new int[] { 3, 9, 2, 1 }, new int[] { 3, 9, 2, 4 },
			new int[] { 3, 9, 2, 5 }, new int[] { 3, 9, 2, 6 },
			new int[] { 3, 9, 4, 1 }, new int[] { 3, 9, 4, 2 },
			new int[] { 3, 9, 4, 7 }, new int[] { 3, 9, 4, 8 },
			new int[] { 3, 9, 5, 1 }, new int[] { 3, 9, 5, 2 },
			new int[] { 3, 9, 5, 6 }, new int[] { 3, 9, 5, 7 },
			new int[] { 3, 9, 5, 8 }, new int[] { 3, 9, 6, 2 },
			new int[] { 3, 9, 6, 5 }, new int[] { 3, 9, 6, 7 },
			new int[] { 3, 9, 7, 4 }, new int[] { 3, 9, 7, 5 },
			new int[] { 3, 9, 7, 6 }, new int[] { 3, 9, 8, 1 },
			new int[] { 3, 9, 8, 4 }, new int[] { 3, 9, 8, 5 },
			// 4
			new int[] { 4, 1, 2, 3 }, new int[] { 4, 1, 3, 2 },
			new int[] { 4, 1, 3, 5 }, new int[] { 4, 1, 3, 7 },
			new int[] { 4, 1, 3, 9 }, new int[] { 4, 1, 5, 3 },
			new int[] { 4, 1, 5, 7 }, new int[] { 4, 1, 7, 3 },
			new int[] { 4, 1, 7, 5 }, new int[] { 4, 1, 7, 8 },
			new int[] { 4, 1, 8, 7 }, new int[] { 4, 1, 8, 9 },
			new int[] { 4, 1, 9, 3 }, new int[] { 4, 1, 9, 8 },
			new int[] { 4, 2, 1, 3 }, new int[] { 4, 2, 3, 1 },
			new int[] { 4, 2, 3, 6 }, new int[] { 4, 8, 9, 1 },
			new int[] { 4, 8, 9, 3 }, new int[] { 4, 8, 9, 6 },
			new int[] { 4, 9, 1, 3 }, new int[] { 4, 9, 1, 8 },
			new int[] { 4, 9, 2, 3 }, new int[] { 4, 9, 2, 6 },
			new int[] { 4, 9, 2, 7 }, new int[] { 4, 9, 3, 1 },
			new int[] { 4, 9, 3, 2 }, new int[] { 4, 9, 3, 7 },
			new int[] { 4, 9, 3, 8 }, new int[] { 4, 9, 5, 6 },
			new int[] { 4, 9, 5, 7 }, new int[] { 4, 9, 6, 2 },
			new int[] { 4, 9, 6, 5 }, new int[] { 4, 9, 6, 8 },
			new int[] { 4, 9, 7, 2 }, new int[] { 4, 9, 7, 3 },
			new int[] { 4, 9, 7, 5 }, new int[] { 4, 9, 8, 1 },
			new int[] { 4, 9, 8, 3 }, new int[] { 4, 9, 8, 6 },
			// 5
			new int[] { 5, 1, 2, 9 }, new int[] { 5, 1, 3, 4 },
			new int[] { 5, 1, 3, 6 }, new int[] { 5, 1, 3, 8 },
			new int[] { 5, 1, 3, 9 }, new int[] { 5, 1, 4, 3 },
			new int[] { 5, 1, 4, 7 }, new int[] { 5, 1, 6, 3 },
			new int[] { 5, 1, 6, 7 }, new int[] { 5, 1, 7, 4 },
			new int[] { 5, 1, 7, 6 }, new int[] { 5, 1, 8, 3 },
			new int[] { 5, 1, 9, 2 }, new int[] { 5, 8, 6, 2 },
			new int[] { 5, 8, 7, 3 }, new int[] { 5, 8, 7, 4 },
			new int[] { 5, 8, 7, 9 }, new int[] { 5, 8, 9, 2 },
			new int[] { 5, 8, 9, 3 }, new int[] { 5, 8, 9, 7 },
			new int[] { 5, 9, 1, 2 }, new int[] { 5, 9, 1, 3 },
			new int[] { 5, 9, 2, 1 }, new int[] { 5, 9, 2, 3 },
			new int[] { 5, 9, 2, 6 }, new int[] { 5, 9, 2, 7 },
			new int[] { 5, 9, 2, 8 }, new int[] { 5, 9, 3, 1 },
			new int[] { 5, 9, 3, 2 }, new int[] { 5, 9, 3, 6 },
			new int[] { 5, 9, 3, 7 }, new int[] { 5, 9, 3, 8 },
			new int[] { 5, 9, 4, 6 }, new int[] { 5, 9, 4, 7 },
			new int[] { 5, 9, 6, 2 }, new int[] { 5, 9, 6, 3 },
			new int[] { 5, 9, 6, 4 }, new int[] { 5, 9, 7, 2 },
			new int[] { 5, 9, 7, 3 }, new int[] { 5, 9, 7, 4 },
			new int[] { 5, 9, 7, 8 }, new int[] { 5, 9, 8, 2 },
			new int[] { 5, 9, 8, 3 }, new int[] { 5, 9, 8, 7 },
			// 6
			new int[] { 6, 1, 2, 8 }, new int[] { 6, 1, 2, 9 },
			new int[] { 6, 1, 3, 5 }, new int[] { 6, 1, 3, 7 },
			new int[] { 6, 1, 5, 3 }, new int[] { 6, 1, 5, 7 },
			new int[] { 6, 1, 7, 3 }, new int[] { 6, 1, 7, 5 },
			new int[] { 6, 1, 8, 2 }, new int[] { 6, 1, 8, 9 },
			new int[] { 6, 1, 9, 2 }, new int[] { 6, 1, 9, 8 },
			new int[] { 6, 2, 1, 8 }, new int[] { 6, 9, 4, 8 },
			new int[] { 6, 9, 5, 2 }, new int[] { 6, 9, 5, 3 },
			new int[] { 6, 9, 5, 4 }, new int[] { 6, 9, 7, 2 },
			new int[] { 6, 9, 7, 3 }, new int[] { 6, 9, 8, 1 },
			new int[] { 6, 9, 8, 2 }, new int[] { 6, 9, 8, 4 },
			// 7
			new int[] { 7, 1, 2, 3 }, new int[] { 7, 1, 2, 8 },
			new int[] { 7, 1, 2, 9 }, new int[] { 7, 1, 3, 2 },
			new int[] { 7, 1, 3, 4 }, new int[] { 7, 1, 3, 6 },
			new int[] { 7, 1, 4, 3 }, new int[] { 7, 1, 4, 5 },
			new int[] { 7, 1, 4, 8 }, new int[] { 7, 1, 5, 4 },
			new int[] { 7, 1, 5, 6 }, new int[] { 7, 1, 6, 3 },
			new int[] { 7, 1, 6, 5 }, new int[] { 7, 1, 8, 2 },
			new int[] { 7, 1, 8, 4 }, new int[] { 7, 8, 5, 4 },
			new int[] { 7, 8, 5, 9 }, new int[] { 7, 8, 6, 3 },
			new int[] { 7, 8, 9, 1 }, new int[] { 7, 8, 9, 5 },
			new int[] { 7, 9, 1, 2 }, new int[] { 7, 9, 1, 8 },
			new int[] { 7, 9, 2, 1 }, new int[] { 7, 9, 2, 4 },
			new int[] { 7, 9, 2, 5 }, new int[] { 7, 9, 2, 6 },
			new int[] { 7, 9, 3, 4 }, new int[] { 7, 9, 3, 5 },
			new int[] { 7, 9, 3, 6 }, new int[] { 7, 9, 4, 2 },
			new int[] { 7, 9, 4, 3 }, new int[] { 7, 9, 4, 5 },
			new int[] { 7, 9, 5, 2 }, new int[] { 7, 9, 5, 3 },
			new int[] { 7, 9, 5, 4 }, new int[] { 7, 9, 5, 8 },
			new int[] { 7, 9, 6, 2 }, new int[] { 7, 9, 6, 3 },
			new int[] { 7, 9, 8, 1 }, new int[] { 7, 9, 8, 5 },
			// 8
			new int[] { 8, 1, 2, 6 }, new int[] { 8, 1, 2, 7 },
			new int[] { 8, 1, 2, 9 }, new int[] { 8, 1, 3, 5 },
			new int[] { 8, 1, 3, 9 }, new int[] { 8, 1, 4, 7 },
			new int[] { 8, 1, 4, 9 }, new int[] { 8, 1, 5, 3 },
			new int[] { 8, 1, 6, 2 }, new int[] { 8, 1, 6, 9 },
			new int[] { 8, 1, 7, 2 }, new int[] { 8, 1, 7, 4 },
			new int[] { 8, 1, 7, 9 }, new int[] { 8, 1, 9, 2 },
			new int[] { 8, 1, 9, 3 }, new int[] { 8, 9, 4, 1 },
			new int[] { 8, 9, 4, 3 }, new int[] { 8, 9, 4, 6 },
			new int[] { 8, 9, 5, 2 }, new int[] { 8, 9, 5, 3 },
			new int[] { 8, 9, 5, 7 }, new int[] { 8, 9, 6, 1 },
			new int[] { 8, 9, 6, 2 }, new int[] { 8, 9, 6, 4 },
			new int[] { 8, 9, 7, 1 }, new int[] { 8, 9, 7, 5 },
			// 9
			new int[] { 9, 1, 2, 3 }, new int[] { 9, 1, 2, 5 },
			new int[] { 9, 1, 2, 6 }, new int[] { 9, 1, 2, 7 },
			new int[] { 9, 1, 2, 8 }, new int[] { 9, 1, 3, 2 },
			new int[] { 9, 1, 3, 4 }, new int[] { 9, 1, 3, 5 },
			new int[] { 9, 1, 3, 8 }, new int[] { 9, 1, 4, 3 },
			new int[] { 9, 1, 4, 8 }, new int[] { 9, 1, 5, 2 },
			new int[] { 9, 1, 5, 3 }, new int[] { 9, 1, 6, 2 },
			new int[] { 9, 1, 6, 8 }, new int[] { 9, 1, 7, 2 },
			new int[] { 9, 1, 7, 8 }, new int[] { 9, 1, 8, 2 },
			new int[] { 9, 1, 8, 3 }, new int[] { 9, 1, 8, 4 },
			new int[] { 9, 1, 8, 6 }, new int[] { 9, 1, 8, 7 },
			new int[] { 9, 2, 1, 3 }, new int[] { 9, 2, 1, 5 },
			new int[] { 9, 2, 1, 6 }, new int[] { 9, 8, 3, 4 },
			new int[] { 9, 8, 3, 5 }, new int[] { 9, 8, 4, 1 },
			new int[] { 9, 8, 4, 3 }, new int[] { 9, 8, 4, 6 },
			new int[] { 9, 8, 5, 2 }, new int[] { 9, 8, 5, 3 },
			new int[] { 9, 8, 5, 7 }, new int[] { 9, 8, 6, 1 },
			new int[] { 9, 8, 6, 2 }, new int[] { 9, 8, 6, 4 },
			new int[] { 9, 8, 7, 1 }, new int[] { 9, 8, 7, 5 } };

	/**
	 * Also registers the listener on the frame, so key presses reach the game while the frame
	 * holds focus.
	 */
	public TwentyFourPoints(Frame f) throws CloneNotSupportedException {
		this();
		this.frame = f;
		frame.addKeyListener(this);
	}

	/**
	 * Deals the first puzzle before the images exist, which works because nothing is drawn until
	 * paint. Each loadImage call blocks until its image is fully loaded, and the total time for
	 * all 17 images is printed.
	 */
	public TwentyFourPoints() throws CloneNotSupportedException {
		generateScenario();
		addKeyListener(this);
		this.startTime = System.currentTimeMillis();
		img1 = loadImage(this, "1.gif");
		img2 = loadImage(this, "2.gif");
		img3 = loadImage(this, "3.gif");
		img4 = loadImage(this, "4.gif");
		img5 = loadImage(this, "5.gif");
		img6 = loadImage(this, "6.gif");
		img7 = loadImage(this, "7.gif");
		img8 = loadImage(this, "8.gif");
		img9 = loadImage(this, "9.gif");
		imgadd = loadImage(this, "add.gif");
		imgmin = loadImage(this, "minus.gif");
		imgmul = loadImage(this, "multiply.gif");
		imgdiv = loadImage(this, "divide.gif");
		bg = loadImage(this, "bg.gif");
		bgclear = loadImage(this, "bgclear.gif");
		imgy = loadImage(this, "Y.gif");
		imgn = loadImage(this, "N.gif");
		long endTime = System.currentTimeMillis();
		System.out.println("Time taken for image loading "
				+ (endTime - this.startTime) + "ms");
	}

	/**
	 * Tries the name as a class resource first, which resolves relative to this class's package,
	 * and waits on a MediaTracker so the image is complete before returning. If that load reports
	 * an error, it retries the name as a file path; a second failure prints the name and ends the
	 * program with exit status 0. Any exception while waiting is printed, and the image is still
	 * returned.
	 */
	private Image loadImage(Component c, String imageFile) {
		Image img = Toolkit.getDefaultToolkit().getImage(
				this.getClass().getResource(imageFile));
		MediaTracker mediaTracker = new MediaTracker(c);
		try {
			mediaTracker.addImage(img, 0);
			mediaTracker.waitForAll();

			if (mediaTracker.isErrorAny()) {
				// A fresh tracker is needed because the old one still tracks the failed image, and
				// isErrorAny would keep reporting it.
				mediaTracker = new MediaTracker(c);
				img = Toolkit.getDefaultToolkit().getImage(imageFile);
				mediaTracker.addImage(img, 0);
				mediaTracker.waitForAll();
				if (mediaTracker.isErrorAny()) {
					System.out.println("Error while loading image "
							+ imageFile);
					System.exit(0);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return img;
	}

	/**
	 * Every coordinate comes from the live size, so the layout stretches with the component. Each
	 * paint redraws the four question digits, which takes about 200 ms because drawChar sleeps 50
	 * ms per character.
	 */
	public void paint(Graphics g) {
		Dimension dimension = this.getSize();
		if (mode == 1 || mode == 2) {
			g.drawImage(bg, 0, 0, dimension.width, dimension.height, this);
		} else {
			// After the first paint, in modes other than 1 and 2, only the patch over the
			// question, entry and answer rows is restored from bgclear, leaving the rest of the
			// background as drawn.
			if (firstDraw)
				g.drawImage(bg, 0, 0, dimension.width, dimension.height, this);
			else
				g.drawImage(bgclear, (int) (LEFT_SPACING * dimension.width),
						(int) (QUESTION_TOP_SPACING * dimension.height),
						(int) (CLEAR_WIDTH * dimension.width), (int) (CLEAR_HEIGHT * dimension.height),
						this);
		}
		drawQuestion(g, curScenario);
		if (firstDraw)
			firstDraw = false;
	}

	/**
	 * Works on a clone so myAnswer keeps its key codes. Even slots minus '0' give digits 1 to 9;
	 * odd slots map p, q, r, s to the Solver's plus, minus, multiply and divide actions. The entry
	 * counts as correct only when compute returns exactly 24.0f.
	 */
	private boolean checkAnswer() throws CloneNotSupportedException {
		int[] tmpVals = myAnswer.clone();
		for (int i = 0; i < tmpVals.length; i++) {
			if (i % 2 == 0) {
				tmpVals[i] = tmpVals[i] - '0';
			} else {
				tmpVals[i] = tmpVals[i] == 'p' ? Solver.Action.PLUS : tmpVals[i] == 'q' ? Solver.Action.MINUS
						: tmpVals[i] == 'r' ? Solver.Action.MUL : tmpVals[i] == 's' ? Solver.Action.DIV : 38;
			}
		}
		return (solver.compute(tmpVals) == 24.0f);
	}

	public void keyReleased(KeyEvent keyEvent) {
	}

	public void keyTyped(KeyEvent keyEvent) {
	}

	/**
	 * Maps a character code to its image, with both the symbol and the letter form leading to each
	 * operator image; any other code yields null.
	 */
	private Image inputToImage(int keyChar) {
		switch (keyChar) {
		case '1':
			return img1;
		case '2':
			return img2;
		case '3':
			return img3;
		case '4':
			return img4;
		case '5':
			return img5;
		case '6':
			return img6;
		case '7':
			return img7;
		case '8':
			return img8;
		case '9':
			return img9;
		case '+':
		case 'p':
			return imgadd;
		case '-':
		case 'q':
			return imgmin;
		case '*':
		case 'r':
			return imgmul;
		case '/':
		case 's':
			return imgdiv;
		default:
			return null;
		}
	}

	/**
	 * Linear search that consumes the first matching entry by overwriting it with VK_UNDEFINED
	 * (0), so a repeated value is accepted once per copy. The array passed in is modified.
	 */
	private boolean validateInput(int[] chars, int c) {
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == c) {
				chars[i] = KeyEvent.VK_UNDEFINED;
				return true;
			}
		}
		return false;
	}

	/**
	 * Drives the game from raw key codes, not typed characters. The letter literals here equal AWT
	 * function-key codes: 'p' to 's' are VK_F1 to VK_F4 (operators), 't' VK_F5 (show a solution),
	 * 'u' VK_F6 (close), and 'v' to 'y' VK_F7 to VK_F10 (mode). 'E' and 'Q' are the E and Q keys,
	 * and digits use VK_1 to VK_9, which equal '1' to '9'. Drawing goes straight to getGraphics,
	 * outside paint.
	 */
	public void keyPressed(KeyEvent keyEvent) {
		try {
			int keyCode = keyEvent.getKeyCode();
			// Consumed option slots hold VK_UNDEFINED, so this code must be rejected here or
			// validateInput would accept it against a used digit.
			if (keyCode == KeyEvent.VK_UNDEFINED) {
				return;
			}
			Graphics g = getGraphics();
			// Mode keys only change the static mode; the new mode shows on the next paint.
			if (keyCode == 'v') {
				mode = 1;
				return;
			} else if (keyCode == 'w') {
				mode = 2;
				return;
			} else if (keyCode == 'x') {
				mode = 3;
				return;
			} else if (keyCode == 'y') {
				mode = 4;
				return;
			} else if (keyCode == 't') {
				drawAnswer(g, solver.getSolutions());
				return;
			} else if (keyCode == 'u' || keyCode == 'E' || keyCode == 'Q') {
				if (frame != null) {
					frame.dispose();
				}
				return;
			} else if (keyCode == KeyEvent.VK_LEFT || keyCode == KeyEvent.VK_RIGHT) {
				if (keyCode == KeyEvent.VK_RIGHT) {
					generateScenario();
				} else {
					optionsLeft = curScenario.clone();
				}
				paint(g);
				curPosition = 0;
				return;
			} else if (curPosition >= myAnswer.length) {
				return;
			}
			// Stored before validation: if the key is rejected, curPosition does not move, so the
			// next key overwrites this slot.
			myAnswer[curPosition] = keyCode;
			// Odd slots accept only the four operator codes, and a fresh array each time lets
			// operators repeat. Even slots are checked against optionsLeft, which consumes the
			// digit.
			int[] choices = new int[] { 'p', 'q', 'r', 's' };
			if (curPosition % 2 == 0) {
				choices = optionsLeft;
			}
			if (!validateInput(choices, keyCode))
				return;
			Dimension dimension = this.getSize();
			drawChar(g, curPosition, (int) (MY_ANSWER_TOP_SPACING * dimension.height), inputToImage(keyCode));
			curPosition++;
			// After the seventh entry, the Y or N image goes in slot 7, just right of the last
			// digit.
			if (curPosition >= myAnswer.length) {
				if (checkAnswer())
					drawChar(g, curPosition, (int) (MY_ANSWER_TOP_SPACING * dimension.height), imgy);
				else
					drawChar(g, curPosition, (int) (MY_ANSWER_TOP_SPACING * dimension.height), imgn);
			}
		} catch (CloneNotSupportedException e) {
			// sneakyThrow is inferred with T as RuntimeException, so the checked exception escapes
			// a listener method that cannot declare it. The throw keyword tells the compiler this
			// path ends.
			throw sneakyThrow(e);
		}
	}

	/** Rethrows a checked exception without wrapping it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original throwable is thrown unchanged.
		throw (T) thrown;
	}

	/**
	 * Joins values with commas and puts "or" before the last: {1, 2, 3} gives "1, 2, or 3", a
	 * single value 5 gives "or 5", and an empty array fails on index -1.
	 */
	private String arrayToString(int[] vals) {
		String result = "";
		for (int i = 0; i < vals.length - 1; i++) {
			result += vals[i] + ", ";
		}
		result += "or " + vals[vals.length - 1];
		return result;
	}

	/**
	 * Digits go in slots 0, 2, 4 and 6, above the digit slots of the entry row; values must be
	 * character codes.
	 */
	private void drawQuestion(Graphics g, int[] values) {
		for (int i = 0; i < values.length; i++) {
			drawChar(g, 2 * i, (int) (QUESTION_TOP_SPACING * getHeight()),
					inputToImage(values[i]));
		}
	}

	/**
	 * Shows one solution, chosen at random from the Solver's list, in the answer row; with no
	 * solutions nothing is drawn. The chosen entry is cast to int[] and cloned, so the list is not
	 * altered. Even entries become digit character codes, and odd entries go through
	 * Solver.getAction before reaching inputToImage.
	 */
	private void drawAnswer(Graphics g, ArrayList s)
			throws CloneNotSupportedException {
		if (s.isEmpty()) {
			return;
		}
		int[] values = ((int[]) s.get(rand.nextInt(s.size()))).clone();
		for (int i = 0; i < values.length; i++) {
			if (i % 2 == 0) {
				values[i] = values[i] + '0';
			} else {
				values[i] = Solver.getAction(values[i]);
			}
		}
		for (int i = 0; i < values.length; i++) {
			drawChar(g, i, (int) (ANSWER_TOP_SPACING * getHeight()),
					inputToImage(values[i]));
		}
	}

	/**
	 * Slot pos starts at LEFT_SPACING plus pos character widths, scaled by the live width: at 720
	 * wide, slot 2 starts at 252 + 90 = 342 pixels. The 50 ms sleep before each draw spaces the
	 * characters out in time and blocks the calling thread.
	 */
	private void drawChar(Graphics g, int pos, int top, Image img) {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Dimension dimension = this.getSize();
		g.drawImage(img, (int) ((LEFT_SPACING + pos * CHAR_WIDTH) * dimension.width), top,
				(int) (CHAR_WIDTH * dimension.width),
				(int) (CHAR_HEIGHT * dimension.height), this);
	}

	/**
	 * If the random row has no solutions, the method returns and the current scenario, solver and
	 * optionsLeft stay as they were. Otherwise the row is cloned so the static table never
	 * changes, shifted to character codes (3 becomes '3'), and a separate copy becomes
	 * optionsLeft.
	 */
	private void generateScenario() throws CloneNotSupportedException {
		int index = rand.nextInt(scenarios.length);
		// A local that shadows the field and is assigned to it only after the check, so a rejected
		// pick never replaces the working solver.
		Solver solver = new Solver(scenarios[index], 24);
		if (solver.getSolutions().isEmpty())
			return;
		this.curScenario = scenarios[index].clone();
		for (int i = 0; i < curScenario.length; i++) {
			curScenario[i] += '0';
		}
		this.solver = solver;
		this.optionsLeft = curScenario.clone();
	}

	/**
	 * Sets mode 1 before building the component, so every paint redraws the full background, then
	 * opens a frame the size of the screen.
	 */
	public static void main(String[] args) throws CloneNotSupportedException {
		mode = 1;
		Frame f = new Frame();
		f.add(new TwentyFourPoints(f));
		Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
		f.setBounds(0, 0, dimension.width, dimension.height);
		f.setVisible(true);
	}
}
