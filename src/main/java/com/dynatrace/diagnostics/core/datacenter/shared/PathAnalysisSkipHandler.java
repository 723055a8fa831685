package com.dynatrace.diagnostics.core.datacenter.shared;

/**
 * Helper class for handling data skipping. Use the init method for setting up the base values, it's safe to use without calling.
 * Use the setBlock method for each block with the blockData information, and iterate the chunks using getNextChunk().
 * 
 */
public class PathAnalysisSkipHandler {

	private long pathsInChunk;
	private long chunksCompleted;
	private int skipRate;
	/**
	 * Shared by all instances and read on every call, so setChunkSize affects handlers that are
	 * already counting; defaults to 1000 unless the system property is set.
	 */
	private static int chunkSize = Integer.getInteger("com.dynatrace.diagnostics.analyzer.skippingRateChunkSize", 1000);

	//all the remaining data is only used for advanced mode (where data can be stored partially at any offset, or stored large units)
	private int blockSize;
	private int blockOffset;
	private int currentOffset;
	private int carryOverSize;
	private int skipGap;
	private boolean blockEnded = false;
	
	public class Chunk {
		private int offset;
		private int size;
		
		public Chunk(int offset, int size){
			this.offset = offset;
			this.size = size;
		}
		public int getOffset() {
			return offset;
		}
		public int getSize() {
			return size;
		}
			
	}
	
	public static PathAnalysisSkipHandler create(){
		return new PathAnalysisSkipHandler();
	}
	
	public static PathAnalysisSkipHandler create(int skipRate, boolean disableSkipping){
		return new PathAnalysisSkipHandler(skipRate, disableSkipping);
	}
	
	public PathAnalysisSkipHandler(){
		this(1, false);
	}
	
	/**
	 * With disableSkipping, or any skipRate of 1 or less, shouldSkipPath never skips.
	 */
	public PathAnalysisSkipHandler(int skipRate, boolean disableSkipping){
		this.pathsInChunk = 0;
		this.chunksCompleted = 0;
		
		if (disableSkipping){
			this.skipRate = 1;
		} else {
			this.skipRate = skipRate;
		}
	}

	/**
	 * Copies only the counting position, not skipRate or block state, so a new handler continues
	 * the same skip cycle as the source.
	 */
	public void init(PathAnalysisSkipHandler source){
		this.pathsInChunk = source.pathsInChunk;
		this.chunksCompleted = source.chunksCompleted;
	}
	
	public static void setChunkSize(int chunkSizeIn) {
		chunkSize = chunkSizeIn;
	}
	
	public static int getChunkSize() {
		return chunkSize;
	}
	
	public int getSkipRate() {
		return skipRate;
	}

	@Override
	public String toString() {
		return this.getClass().getName() + ": skip rate = " + skipRate
				+ ", chunk size = " + chunkSize;
	}
	
	/**
	 * returns false until the skip rate portion of paths has been processed
	 */
	public final boolean shouldSkipPath(){
		// Counts paths in chunks of chunkSize; with skipRate 3 and chunkSize 1000, paths 1 to 999
		// are kept, the 1000th path starts chunk 1 and is skipped, and taking resumes when
		// chunksCompleted reaches 3.
		if (this.skipRate > 1){
			this.pathsInChunk++;
			
			if (pathsInChunk >= chunkSize) {
				pathsInChunk = 0;
				chunksCompleted++;
			}
			
			//skip following chunks until reaching the chunksize
			if (chunksCompleted % skipRate > 0) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Converts the path-count state into a byte gap or carry-over for this block, then resets the
	 * counters, so shouldSkipPath and block mode should not be mixed afterwards.
	 */
	public void setBlock(int blockSizeIn, int blockOffsetIn) {
		this.blockSize = Math.abs(blockSizeIn);
		this.blockOffset = blockOffsetIn;
		this.currentOffset = blockOffsetIn;
		this.blockEnded = false;
		
		if ((this.pathsInChunk > 0 || this.chunksCompleted > 0) && this.skipRate > 1) { //make a more gap based decision!
			// With skipRate 3 and chunksCompleted 1 after 400 paths, skipGap is 600 plus 1000 for
			// the one further skipped chunk, 1600 in all.
			int chunksRemainingInLoop = (int)(this.chunksCompleted % this.skipRate);
			
			if (chunksRemainingInLoop > 0) {
				//so we have to skip all the remaining chunks!!
				this.skipGap = (int)(chunkSize - this.pathsInChunk); //total chunk still empty
				this.skipGap += (this.skipRate - chunksRemainingInLoop - 1) * chunkSize; //the chunks that still have to be skipped
			} else {
				//we still have to take something
				this.carryOverSize = (int)(chunkSize - this.pathsInChunk);
			}
			
			this.chunksCompleted = 0;
			this.pathsInChunk    = 0;
		}
	}
	
	/**
	 * Once blockEnded is set, only zero-size chunks are returned until setBlock is called again.
	 */
	public Chunk getNextChunk() {
		if (this.blockEnded) {
			return new Chunk(this.currentOffset, 0);
		}

		if (this.carryOverSize > 0) {
			int offset = this.carryOverSize;

			// The carried-over chunk is longer than the whole block, so the block is used
			// completely and the rest carries on to the next block.
			if (this.carryOverSize > blockSize) { //Block can only read one part of the chunk
				int size = blockSize;
				this.carryOverSize -= this.blockSize;
				this.skipGap = 0;
				this.blockEnded = true;

				offset = this.currentOffset;
				this.currentOffset += size;
				return new Chunk(offset, size);
			}

			//if here, we can take all the remainder in one step
			this.carryOverSize = 0;
			this.skipGap = 0;

			return this.createChunk(offset); //next decision will be made by the following chunk
		} else if (this.skipGap > 0) {
			// The gap covers this block entirely; it is reduced by the block size and nothing is
			// read.
			if (this.skipGap > blockSize) {
				this.skipGap -= blockSize;
				this.blockEnded = true;
				return new Chunk(this.currentOffset, 0);
			} else { //we'll find something in this block
				int size = chunkSize;

				if (size > this.blockSize - this.skipGap) { //the rest of the chunk remains, and it is not complete within block
					size = this.blockSize - this.skipGap;
					this.carryOverSize = chunkSize - size; //only as much as we can store itself
					this.blockEnded = true;
				}

				this.currentOffset += this.skipGap;
				this.skipGap = 0;

				return this.createChunk(size);
			}
		} else {
			int size = chunkSize;
			int remaining = blockSize - (this.currentOffset - this.blockOffset);

			if (size > remaining) {
				size = remaining;
				this.carryOverSize = chunkSize - size; //only as much as we can store itself
				this.blockEnded = true;
			}

			return this.createChunk(size);
		}
	}
	
	/**
	 * Only once a chunk is complete, with no carry-over, does the offset jump over skipRate - 1
	 * chunks; whatever passes the block end becomes skipGap for the next block.
	 */
	private Chunk createChunk(int size) {
		Chunk ret = new Chunk(this.currentOffset, size);
		
		this.currentOffset += size;

		if (this.carryOverSize == 0) {
			this.currentOffset += (Math.max(skipRate - 1, 0) * chunkSize); //skip ahead chunks
			
			if (this.currentOffset > this.blockOffset + this.blockSize) {
				//skip into next block
				this.skipGap = this.currentOffset - (this.blockOffset + this.blockSize);
				this.blockEnded = true;
			}
		}
		
		return ret;
	}
	
}
