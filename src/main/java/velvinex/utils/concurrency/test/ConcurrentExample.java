/*
 * Fills an N×M matrix and an M-length vector with random values, then computes their product into
 * result, one row per index. The template calls singleOperation once for each row index in [0, N),
 * spread across worker threads.
 */
package velvinex.utils.concurrency.test;

import java.util.Random;

/**
 * ConcurrentExample
 * 示例：并行计算矩阵与向量的乘积
 */
public class ConcurrentExample extends ConcurrentTemplate
{
	private double[][] data;

	private double[] result;

	private double[] operator;

	private static final int N = 1000000;

	private static final int M = 1000;

	public ConcurrentExample(int problemSize)
	{
		super(problemSize);
	}

	@Override
	public void init()
	{
		data = new double[N][M];
		operator = new double[M];
		result = new double[N];
		// Seeding from the clock makes each run draw different numbers.
		Random rand = new Random(System.currentTimeMillis());
		for (int i = 0; i < N; i++)
		{
			for (int j = 0; j < M; j++)
			{
				data[i][j] = rand.nextDouble();
			}
		}
		for (int i = 0; i < M; i++)
		{
			operator[i] = rand.nextDouble();
		}
	}

	@Override
	public void singleOperation(int x)
	{
		for (int j = 0; j < M; j++)
		{
			// result[x] starts at 0.0, so the sum is row x's dot product with operator. Only the
			// worker that owns x writes to this slot.
			result[x] += operator[j] * data[x][j];
		}
	}

	public static void main(String[] args)
	{
		ConcurrentExample m = new ConcurrentExample(N);
		new Thread(m).start();
	}
}
