/*
 * Checks Solver, which takes four digits and a target, prints every expression it finds and
 * returns them from getSolutions as int arrays that alternate digits and Action codes, which
 * compute evaluates to a float.
 */
package points;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static points.Solver.Action.DIV;
import static points.Solver.Action.MINUS;
import static points.Solver.Action.MUL;
import static points.Solver.Action.PLUS;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

public class SolverTest {

	private final Solver solver = new Solver(new int[] { 1, 2, 3, 4 }, 24);

	@Test
	public void findsEveryOrderingAndOperatorAndListsEachSolution() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The constructor prints its results, so System.out is swapped only around construction
		// and restored in finally even if construction throws.
		System.setOut(new PrintStream(printed));
		Solver tenSolver;
		try {
			tenSolver = new Solver(new int[] { 1, 2, 3, 4 }, 10);
		} finally {
			System.setOut(out);
		}
		ArrayList solutions = tenSolver.getSolutions();
		String[] lines = printed.toString().split(System.lineSeparator());
		// The output is a header line, then one line per solution with a space before each token,
		// so a line reads like " 3 * 4 - 2 / 1".
		assertEquals(solutions.size() + " Solutions were found:", lines[0]);
		assertEquals(solutions.size() + 1, lines.length);
		Set<String> sums = new HashSet<String>();
		for (int i = 0; i < solutions.size(); i++) {
			int[] solution = (int[]) solutions.get(i);
			String text = "";
			for (int j = 0; j < solution.length; j++) {
				text += " " + (j % 2 == 0 ? "" + solution[j] : "" + Solver.getAction(solution[j]));
			}
			assertEquals(text, lines[i + 1]);
			assertEquals(10.0f, tenSolver.compute(solution));
			// Only all-plus lines match. 1+2+3+4 = 10 in each of the 4! = 24 digit orders, so 24
			// distinct sums show that reorderings are listed separately, not merged.
			if (text.matches("( \\d \\+){3} \\d"))
				sums.add(text);
		}
		assertEquals(24, sums.size());
		// 3*4-2/1 = 12-2 = 10, which checks precedence inside the search too.
		assertTrue(printed.toString().contains(" 3 * 4 - 2 / 1"));
	}

	@Test
	public void multiplyAndDivideComeFirstThenLeftToRight() {
		assertEquals(14.0f, solver.compute(new int[] { 2, PLUS, 3, MUL, 4 }));
		assertEquals(5.0f, solver.compute(new int[] { 8, MINUS, 6, DIV, 2 }));
		assertEquals(2.0f, solver.compute(new int[] { 8, DIV, 2, DIV, 2 }));
		// Terms are taken left to right after the products: 8-6+1 = 3, whereas evaluating the
		// right side first would give 8-7 = 1.
		assertEquals(3.0f, solver.compute(new int[] { 8, MINUS, 2, MUL, 3, PLUS, 1 }));
	}

	@Test
	public void divisionByZeroIsRefused() {
		assertThrows(IllegalArgumentException.class, () -> solver.compute(new int[] { 4, DIV, 0 }));
		// Candidates such as 2/0 arise for {0,1,2,3}, yet the search still finishes, and its last
		// listing is 3*2-1*0 = 6-0 = 6.
		ArrayList solutions = new Solver(new int[] { 0, 1, 2, 3 }, 6).getSolutions();
		assertArrayEquals(new int[] { 3, MUL, 2, MINUS, 1, MUL, 0 }, (int[]) solutions.get(solutions.size() - 1));
	}
}
