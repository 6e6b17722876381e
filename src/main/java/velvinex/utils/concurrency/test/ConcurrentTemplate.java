/*
 * Splits the index range [0, problemSize) into contiguous chunks, one per available processor, and
 * calls the subclass's singleOperation for every index. run() calls init, builds a SubtaskManager,
 * records the start time, runs compute and then shuts the executor down. With several workers, a
 * fixed thread pool runs them and a CyclicBarrier action marks completion and prints the elapsed
 * time. With one worker, the chunk runs inline on the calling thread. singleOperation is therefore
 * called from several threads at once, each thread on its own disjoint range.
 */
package velvinex.utils.concurrency.test;

import java.util.Arrays;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 模板：并行计算模板
 *
 */
public abstract class ConcurrentTemplate implements Runnable
{
	/** 计算规模大小 */
	private int problemSize;
	/** 子任务管理类（线程池等） */
	private SubtaskManager mSubtaskManager;
	/** 时间戳 */
	private long start, end;

	/**
	 * 初始化
	 */
	public abstract void init();

	/**
	 * 每个计算规模的操作
	 */
	public abstract void singleOperation(int problem);

	/**
	 * 构造函数
	 * @param problemSize
	 */
	public ConcurrentTemplate(int problemSize)
	{
		// Read later by the SubtaskManager constructor to size each worker's chunk.
		this.problemSize = problemSize;
	}

	/** 重置线程池、资源等 */
	private void cleanup()
	{
		if (mSubtaskManager != null)
		{
			mSubtaskManager.shutdown();
			mSubtaskManager = null;
		}
	}

	@Override
	public void run()
	{
		// 线程数目
		int nproc = Runtime.getRuntime().availableProcessors();
		// init runs before the manager is built, so the data exists before any worker can call
		// singleOperation.
		init();
		// 设置任务管理对象
		mSubtaskManager = new SubtaskManager(nproc);
		System.err.println("Computing with " + nproc + " cores");
		start = System.currentTimeMillis();
		try
		{
			// Any Throwable is printed rather than rethrown. The finally block shuts the pool down
			// either way so its threads do not keep the JVM alive.
			mSubtaskManager.compute();
		} catch (Throwable t)
		{
			t.printStackTrace();
		} finally
		{
			cleanup();
		}
	}

	private class SubtaskManager
	{
		/** 空闲状态 */
		static final int DOING_NOTHING = 0;
		/** 计算状态 */
		static final int COMPUTING = 1;
		/** 执行状态 */
		private boolean mWorking;
		/** 并行计算执行器 */
		private Executor mExecutor;
		/** 同步多线程 */
		private CyclicBarrier mBarrier;
		/** 工作线程 */
		private Worker[] mWorkers;

		/**
		 * 构造
		 * @param nworkers
		 */
		SubtaskManager(int nworkers)
		{
			//设置工作线程
			mWorkers = new Worker[nworkers];
			//计算每个线程需要完成的数目
			int[] loads = new int[nworkers];
			// Integer division gives the base share, and the remainder is handed out one extra
			// index per worker from the front. For problemSize=10 and 4 workers, the base is 2 and
			// rem=2, so loads are 3,3,2,2.
			Arrays.fill(loads, problemSize / nworkers);
			int rem = problemSize - (nworkers * loads[0]);
			for (int i = 0; i < rem; i++)
			{
				loads[i]++;
			}
			//设置任务线程，利用一维数组实现的算法
			int idx = 0;
			for (int i = 0; i < nworkers; i++)
			{
				// idx is the running sum of earlier loads, so the start indices are 0,3,6,8 in the
				// example above and the chunks neither overlap nor leave gaps.
				mWorkers[i] = new Worker(idx, loads[i], i);
				idx += loads[i];
			}
			//设置执行器
			if (nworkers == 1)
			{
				// Thread.interrupted clears the interrupt flag while checking it. An interrupted
				// caller gets RejectedExecutionException, which compute catches.
				mExecutor = new Executor()
				{
					public void execute(Runnable command)
					{
						if (!Thread.interrupted())
						{
							command.run();
						} else
						{
							throw new RejectedExecutionException();
						}
					}
				};
			} else
			{
				// The action runs once, on the last thread to reach await, after all nworkers
				// workers have arrived.
				mBarrier = new CyclicBarrier(nworkers, new Runnable()
				{
					@Override
					public void run()
					{
						workersDone();
					}
				});
				mExecutor = Executors.newFixedThreadPool(nworkers);
			}
		}

		/**
		 * 开始执行任务，对计算进行分解
		 * @return
		 */
		boolean compute()
		{
			boolean ok = false;
			//设置执行状态
			mWorking = true;
			try
			{
				//如果在多线程情况下,在提交任务前，将当前任务进行重置
				if (mBarrier != null)
				{
					// Clears a barrier left broken by an earlier run so this run starts with a
					// full party count.
					mBarrier.reset();
				}
				for (int idx = 0; idx < mWorkers.length; ++idx)
				{
					mExecutor.execute(mWorkers[idx]);
				}
				//如果使用多线程，那么久需要等待所有线程跑完
				if (mBarrier != null)
				{
					waitOnWorkers();
					// waitOnWorkers returns when workersDone clears mWorking. A broken barrier
					// means some worker was interrupted, so ok is false.
					ok = !mBarrier.isBroken();
				} else
				{
					ok = true;
				}
			} catch (RejectedExecutionException ignored)
			{
				ignored.printStackTrace();
			} finally
			{
				// Cleared here as well, so an early exit through the catch never leaves the flag
				// set.
				mWorking = false;
			}
			return ok;
		}

		/**
		 * 当线程没有执行完毕时，便等待
		 */
		private synchronized void waitOnWorkers()
		{
			// The loop re-checks after spurious wakeups. If workersDone already ran, it returns
			// without waiting. An interrupt ends the wait early.
			while (mWorking)
			{
				try
				{
					wait();
				} catch (InterruptedException ex)
				{
					break;
				}
			}
		}

		/**
		 * 当所有的线程工作完成时，便返回
		 */
		private synchronized void workersDone()
		{
			// Written under the same monitor as waitOnWorkers, so the waiting thread sees the
			// change when notifyAll wakes it.
			mWorking = false;
			notifyAll();
			end = System.currentTimeMillis();
			System.err.println("Finished in " + (end - start) + " ms");
		}

		/**
		 * 关闭执行器
		 */
		void shutdown()
		{
			// The inline executor owns no threads, so only the pool needs shutting down.
			// shutdownNow also interrupts any worker still running.
			if (mExecutor instanceof ThreadPoolExecutor)
			{
				((ThreadPoolExecutor) mExecutor).shutdownNow();
			}
		}

		/**
		 * 工作线程
		 */
		private class Worker implements Runnable
		{
			/** 起始索引 */
			int start;
			/** 每次的计算数目 */
			int num;
			/** 编号索引 */
			int id;

			public Worker(int start, int num, int id)
			{
				this.start = start;
				this.num = num;
				this.id = id;
			}

			@Override
			public void run()
			{
				try
				{
					compute();
				} finally
				{
					if (mBarrier != null)
					{
						try
						{
							// Awaiting in finally means a worker whose compute throws still
							// arrives, so the barrier can complete or break rather than hang.
							mBarrier.await();
						} catch (InterruptedException ignore)
						{
						} catch (BrokenBarrierException ex)
						{
						}
					}
				}
			}

			/**
			 * 执行计算
			 */
			private void compute()
			{
				// 每个线程负责一定范围内的量纲计算
				int end = start + num;
				// end is exclusive: the worker covers [start, start+num).
				for (int idx = start; idx < end; idx++)
				{
					singleOperation(idx);
				}
			}
		}

	}
}
