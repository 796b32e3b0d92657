/*
 * Finds every order of the given numbers and every choice of +, -, *, / between them whose value
 * equals the target, counting and printing the matches. The constructor drives the work:
 * getPermutedSolution walks the index orders, getSolutionCombination maps each order to numbers,
 * getSolution tries each operator pattern, and compute evaluates it through the shared Action.
 * Matching patterns collect in solutions, which the constructor then prints.
 */
package points;

import java.util.ArrayList;
import java.util.Arrays;

public class Solver
{
	boolean runOnce = true;
	private Action action;
	/**
	 * Holds int arrays with numbers at even positions and operator codes at odd ones; each is a
	 * clone, so reuse of the working array leaves stored entries unchanged.
	 */
	private ArrayList solutions = new ArrayList();
	
	public Solver(int[] numbers, int target){
		action = new Action();
		int numberOfSolutions = getPermutedSolution(numbers,target);
		System.out.println(numberOfSolutions + " Solutions were found:");
		for(int i=0;i<solutions.size();i++){
			printSolution((int[])solutions.get(i));
			System.out.println();
		}
	}
	
	private int getPermutedSolution(int[] numbers,int target){ 
		
		int[] index = new int[numbers.length];
		for(int i=0;i<numbers.length;i++)
			index[i]=i;
			// The identity order is evaluated here because recursivePermute counts only the orders
			// it reaches after a swap.
			int count = getSolutionCombination(index,numbers,target,0);//For base sequence
		
		return recursivePermute(numbers,index,numbers.length-1,1,target,count);
		
	}

	// Steps through the index permutations in lexicographic order, counting solutions for each one
	private int recursivePermute(int[] numbers,int[] index,int start,int itr,int target,int count){
	
		int swap = -1;
		// A negative start means no position has a larger entry after it, so the highest order was
		// reached.
		if(start<0) return count;
		int last = start;
		boolean swapFound=false;
		int permute;
		for (permute=start+1;permute<index.length;permute++){
			// Picks the smallest later entry above index[start]; the first one is taken through
			// !swapFound, since last starts equal to start. For 0 2 1 it picks 1, and the swap
			// plus sort give 1 0 2.
			if(index[permute]>index[start] && (index[permute]<index[last] ) || index[permute]>index[start] && !swapFound ){
				swapFound=true;
				last=permute;
			}
		}
		if(swapFound){
			swap=index[last];
			index[last]=index[start];
			index[start]=swap;
		
			Arrays.sort(index,start+1,index.length);
		
			itr++;
		
			count = getSolutionCombination(index,numbers,target,count);
			return recursivePermute(numbers,index,index.length-1,itr, target,count);
		
		}else return recursivePermute(numbers,index,start-1,itr,target,count);
	}

	private int getSolutionCombination(int[] index,int[] numbers,int target,int count){
		int[] perm = new int[index.length];
	
		for(int i=0;i<index.length;i++){
			perm[i]=numbers[index[i]];
		}
		
		return getSolution(perm,target,count);
	}

	private int myPow(int base,int pow){
		if(pow==0) return 1;
		int total = base;
		int i=1;
		for(i=1;i<pow;i++)
			total=total * base;
		
		return total; 
	}
	
	// Tries every combination of operators between the numbers; numbers sit at even positions, operators at odd ones
	private int getSolution(int[] numbers,int target,int count)  throws IllegalArgumentException {
	
        int [] sets = new int[(numbers.length*2)-1];
        int nums = 0;
        int index=0;
        // One pass per operator pattern, 4^(n-1) in all; three numbers give 16.
        for(nums=0;nums<myPow(action.actions.length,numbers.length-1);nums++){
        	for(int j=0;j<sets.length ;j++){
        		if( j % 2 ==0) sets[j]=numbers[j/2];
        		else {
        			// Slot (j-1)/2 takes that base-4 digit of nums: with nums 6 the first slot
        			// gets 6%4=2 (MUL) and the second 6/4%4=1 (MINUS).
        			index = nums / myPow(action.actions.length,(j-1)/2);
        			index = index % action.actions.length;
        			sets[j]=index;
				}
        	}
        	try{
        	if(compute(sets) == target){
            	count++;
            	solutions.add(sets.clone());
            }
        	}catch(IllegalArgumentException e){}//Divides by zero: skip this combination
        }
        return count;
       
	}

	private void printSolution(int[] sets){
		for(int j=0;j<sets.length ;j++){
			if( j % 2 ==0) System.out.print(" " + sets[j]);
			else System.out.print(" " + getAction(sets[j]));
		}
	}

	public static char getAction(int a){
		switch (a){
			case Action.PLUS: return '+';
			case Action.MINUS: return '-';
			case Action.MUL: return '*';
			case Action.DIV: return '/';
		}
		System.out.println("BAD action=" + a);
		return '&';

	}
	
	public ArrayList getSolutions(){ return solutions;} 
	
	// Evaluates multiplication and division first, then plus and minus from left to right
	public float compute(int[] numbers)  throws IllegalArgumentException {	
		float[] preferenceSet = new float[numbers.length];
		float lastDivide = numbers[0];
		int j=0;
		for(int i=1;i<numbers.length;i++){
			// PLUS and MINUS close the current product term and queue it with the operator, so 2 +
			// 3 * 4 queues 2, PLUS, 12 and totals 14.
			if(numbers[i]<=Action.MINUS){
				preferenceSet[j++] = lastDivide;	
				preferenceSet[j++] = numbers[i];
				lastDivide = numbers[i+1];
				i++;
			}else {
				lastDivide = action.doAction(lastDivide,numbers[i+1],numbers[i]);
				i++;
			}
		}
		preferenceSet [j++] = lastDivide;
		
		float total = preferenceSet[0];

		for(int i=1;i<j;i++){
			if(i%2==1 ) 
				total = action.doAction(total,preferenceSet[i+1],(int)preferenceSet[i]);
       }
		return total;
	}

	public class Action
	{
		final static public int PLUS=0;
		final static public int MINUS=1;
		final static public int MUL=2;
		final static public int DIV=3;
		final public int[] actions = {PLUS,MINUS,MUL,DIV};
	
		public float doAction(float a, float b, int action) throws IllegalArgumentException{
			// The exception is caught in getSolution, which drops that pattern.
			if(b==0 && action ==DIV) throw new IllegalArgumentException();
				switch (action){
					case PLUS: return a+b;
					case MINUS: return a-b;
					case MUL: return a*b;
					case DIV: return a/b;
				}
				System.out.println("BAD action=" + action);
				return -1;
		}

	}

}
