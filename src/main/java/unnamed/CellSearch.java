/*
 * Works on a window of cells, lowIndex to highIndex, where each cell carries a run number in
 * 0..size-1 and a length, with positions supplied by the OffsetProvider. getLowerOffsetOf and
 * getUpperOffsetOf turn a run number into an offset by adding or subtracting cell lengths from one
 * end of the window. They return Integer.MIN_VALUE or Integer.MAX_VALUE when the window is empty
 * or the run is absent. findBestRunLeft and findBestRunRight scan from one cell across changes of
 * run for the most extreme edge, and findEdgeIndex finds where runs wrap from size-1 to 0.
 * seekNextMatch and seekPreviousMatch combine these to choose a starting run and a limit, then
 * call spanCost or spanCostBack run by run, and the reversed flag mirrors every direction and
 * sign.
 */
package unnamed;

/**
 * Utility functions for finding cells by offset or run index
 */
public final class CellSearch extends CellGrid {

    /**
     * Walks cell indexes downward, or upward when reversed, and returns the most extreme edge
     * offset found; the winning run and cell go to out[0] and out[1] when out is non-null. The
     * loop stops when it leaves the window or once seen reaches size, that is after size-1 changes
     * of run.
     */
    @Override
    public final int findBestRunLeft(boolean largest, int cellIndex, int[] out) {
        int bestCell = cellIndex;
        // This starting offset is also the best value so far, so if no other run beats it,
        // cellIndex's own run and cell are reported.
        int offset = ((OffsetProvider) offsets).getOffset(cellIndex);

        Cell cell = getCell(bestCell);
        int bestRun = cell.run;
        int focus = bestRun;
        int seen = 1;
        // In reversed mode distance is cellIndex's offset plus the length of each visited cell,
        // including cell i; this branch is identical to the forward branch of findBestRunRight.
        if (reversed) {
            int i = cellIndex + 1;
            int distance = offset;
            while (seen < size && i <= highIndex) {
                cell = getCell(i);
                distance += cell.length;
                int run = cell.run;
                // A cell is compared only when its run differs from the last one seen, and focus
                // moves on in both branches, so a stretch of cells in one run is compared once, at
                // its first cell.
                if (run != focus) {
                    seen++;
                    // The comparison is strict, so on a tie the cell found earlier in the scan is
                    // kept.
                    boolean found = largest ? distance > offset : distance < offset;
                    if (found) {
                        bestRun = run;
                        bestCell = i;
                        offset = distance;
                        focus = run;
                    } else {
                        focus = run;
                    }
                }
                i++;
            }
        } else {
            // Forward candidates are a cell's offset plus its width, so the starting best is
            // cellIndex's offset plus its own width. Example: offset 100 and width 10 give 110; if
            // cell cellIndex has length 10, distance becomes 90, and a cell i of width 8 yields
            // candidate 98, which wins only when largest is false.
            int distance = offset;
            offset += ((OffsetProvider) offsets).getWidth(cellIndex);
            int i = cellIndex - 1;
            while (seen < size && i >= lowIndex) {
                // step back over the previously visited cell before moving to the next one
                distance -= cell.length;
                cell = getCell(i);
                int run = cell.run;
                if (run != focus) {
                    seen++;
                    int candidate = ((OffsetProvider) offsets).getWidth(i) + distance;
                    boolean found = largest ? candidate > offset : candidate < offset;
                    if (found) {
                        bestRun = run;
                        bestCell = i;
                        offset = candidate;
                        focus = run;
                    } else {
                        focus = run;
                    }
                }
                i--;
            }
        }
        if (out != null) {
            out[0] = bestRun;
            out[1] = bestCell;
        }
        return offset;
    }

    /**
     * Mirror of findBestRunLeft that walks cell indexes upward, or downward when reversed, and
     * writes the winning run and cell to result[0] and result[1] when result is non-null.
     */
    @Override
    public final int findBestRunRight(boolean largest, int cellIndex, int[] result) {
        int bestCell = cellIndex;
        int offset = ((OffsetProvider) offsets).getOffset(cellIndex);

        Cell cell = getCell(cellIndex);
        int bestRun = cell.run;
        if (reversed) {
            // Reversed candidates are offsets minus widths, so the starting best is cellIndex's
            // offset less its width while offset tracks the walk position; bestOffset is copied
            // into offset after the loop so both branches return the best value.
            int bestOffset = offset - ((OffsetProvider) offsets).getWidth(cellIndex);
            int focus = bestRun;
            int seen = 1;
            int i = cellIndex - 1;
            while (seen < size && i >= lowIndex) {
                // step back over the previously visited cell before moving to the next one
                offset -= cell.length;
                cell = getCell(i);
                int run = cell.run;
                if (run != focus) {
                    seen++;
                    int candidate = offset - ((OffsetProvider) offsets).getWidth(i);
                    boolean found = largest ? candidate > bestOffset : candidate < bestOffset;
                    if (found) {
                        bestRun = run;
                        bestCell = i;
                        bestOffset = candidate;
                        focus = run;
                    } else {
                        focus = run;
                    }
                }
                i--;
            }
            offset = bestOffset;
        } else {
            int focus = bestRun;
            int seen = 1;
            int i = cellIndex + 1;
            int distance = offset;
            while (seen < size && i <= highIndex) {
                cell = getCell(i);
                distance += cell.length;
                int run = cell.run;
                if (run != focus) {
                    seen++;
                    boolean found = largest ? distance > offset : distance < offset;
                    if (found) {
                        bestRun = run;
                        bestCell = i;
                        offset = distance;
                        focus = run;
                    } else {
                        focus = run;
                    }
                }
                i++;
            }
        }
        if (result != null) {
            result[0] = bestRun;
            result[1] = bestCell;
        }
        return offset;
    }

    /**
     * Lays out spans after the window's last cell, or from startIndex when the window is empty,
     * cycling through runs. Returns false at once when highIndex is below upperBound(). Returns
     * true when it stops inside the limit check, and otherwise reports whether any run was
     * processed.
     */
    @Override
    public final boolean seekNextMatch(int start, boolean contiguous) {
        // count caps the index handed to spanCost; the outer and inner loops both end when at
        // reaches it.
        int count = ((OffsetProvider) offsets).getCount();
        int best, limit, at;
        boolean hit;
        if (highIndex >= 0) {
            if (highIndex < upperBound()) return false;
            at = highIndex + 1;
            best = getCell(highIndex).run;
            // runTag is a cell where runs wrap from size-1 to 0, searched from the tail. Without
            // one, limit is the offset of the first run, counting up from 0, whose value differs
            // from Integer.MIN_VALUE.
            int runTag = findEdgeIndex(true);
            if (runTag < 0) {
                limit = Integer.MIN_VALUE;
                for (int k = 0; k < size; k++) {
                    if (reversed) {
                        limit = getUpperOffsetOf(k);
                    } else {
                        limit = getLowerOffsetOf(k);
                    }
                    if (limit != Integer.MIN_VALUE) {
                        break;
                    }
                }
            } else {
                // With a wrap cell, limit is the edge returned by findBestRunLeft(true) or, when
                // reversed, findBestRunRight(false) from that cell.
                limit = reversed ? findBestRunRight(false, runTag, null) : findBestRunLeft(true, runTag, null);
            }
            // If the last cell's run is already at or beyond limit in the search direction, the
            // search starts with the next run, wrapping to run 0 with a fresh limit.
            boolean below = reversed ? getUpperOffsetOf(best) <= limit : getLowerOffsetOf(best) >= limit;
            if (below) {
                best++;
                if (best == size) {
                    limit = reversed ? findBestRunFromEnd(false, null) : findBestRunFromStart(true, null);
                    best = 0;
                }
            }
            hit = true;
        } else {
            // For an empty window, hit is false so the first pass sets limit instead of checking
            // it. best is the run after the cell at upperBound(), modulo size; with size 3 and run
            // 2, best is 0.
            at = startIndex;
            if (at == -1) {
                at = 0;
            }
            best = (cells.size() > 0 ? getCell(upperBound()).run + 1 : at) % size;
            limit = 0;
            hit = false;
        }

        // basic traverse
        boolean moved = false;
        // When contiguous is true, isBlocked is never consulted, and the loop ends once best
        // reaches size because no wrap takes place.
        while (best < size && at != count && (!contiguous ? !isBlocked(start) : true)) {
            int runIndex;
            if (reversed) {
                runIndex = getUpperOffsetOf(best);
            } else {
                runIndex = getLowerOffsetOf(best);
            }
            // A found offset is moved by shift. For a missing run, the fallback is the opposite
            // edge of the preceding run without shift, or, for run 0, the same edge of run size-1
            // with shift.
            if (runIndex != Integer.MAX_VALUE && runIndex != Integer.MIN_VALUE) {
                runIndex += !reversed ? shift : -shift;
            } else {
                if (best != 0) {
                    if (reversed) {
                        runIndex = getLowerOffsetOf(best - 1);
                    } else {
                        runIndex = getUpperOffsetOf(best - 1);
                    }
                } else {
                    if (reversed) {
                        runIndex = getUpperOffsetOf(size - 1);
                    } else {
                        runIndex = getLowerOffsetOf(size - 1);
                    }
                    if (runIndex != Integer.MAX_VALUE && runIndex != Integer.MIN_VALUE) {
                        runIndex += !reversed ? shift : -shift;
                    }
                }
            }

            // at is post-incremented, so each spanCost call consumes one index and the loop test
            // sees the next one.
            int next = spanCost(at++, best, runIndex);

            if (hit) {
                // Spans for the same run keep being added until a span's end reaches limit, and
                // runIndex advances by the span plus shift each time; running out of indexes or
                // becoming blocked here returns true.
                boolean startGuard = reversed ? (runIndex - next) > limit : (runIndex + next) < limit;
                while (startGuard) {
                    if (at == count || !contiguous && isBlocked(start)) {
                        return true;
                    }
                    runIndex += reversed ? -next - shift : next + shift;
                    next = spanCost(at++, best, runIndex);
                    startGuard = reversed ? (runIndex - next) > limit : (runIndex + next) < limit;
                }
            } else {
                // On the first run after an empty window there is no limit yet, so this run's own
                // offset becomes the limit for the runs after it.
                hit = true;
                limit = reversed ? getUpperOffsetOf(best) : getLowerOffsetOf(best);
            }

            best++;
            moved = true;
            // wrap around to the first run
            if (best == size && !contiguous) {
                limit = reversed ? findBestRunFromEnd(false, null) : findBestRunFromStart(true, null);
                best = 0;
            }
        }

        return moved;
    }

    /**
     * Mirror of seekNextMatch working backward before the window's first cell. at counts down
     * through spanCostBack, runs step toward 0 and wrap to size-1, and isStopped takes the place
     * of isBlocked. Returns false at once when lowIndex is above lowerBound.
     */
    @Override
    public final boolean seekPreviousMatch(int start, boolean contiguous) {
        int best, limit, at;
        boolean hit;
        if (lowIndex >= 0) {
            if (lowIndex > lowerBound) return false;
            at = lowIndex - 1;
            best = getCell(lowIndex).run;
            // Without a wrap cell, best first steps to the previous run. limit becomes the offset
            // of the first run, counting down from size-1, whose value differs from
            // Integer.MAX_VALUE.
            int runTag = findEdgeIndex(false);
            if (runTag < 0) {
                best--;
                limit = Integer.MAX_VALUE;
                for (int k = size - 1; k >= 0; k--) {
                    if (reversed) {
                        limit = getLowerOffsetOf(k);
                    } else {
                        limit = getUpperOffsetOf(k);
                    }
                    if (limit != Integer.MAX_VALUE) {
                        break;
                    }
                }
            } else {
                limit = reversed ? findBestRunLeft(true, runTag, null) : findBestRunRight(false, runTag, null);
            }
            boolean next;
            // If the current run's far edge is already within limit, best steps back once more;
            // going below 0 wraps it to size-1 and takes a new limit.
            next = reversed ? getLowerOffsetOf(best) >= limit : getUpperOffsetOf(best) <= limit;
            if (next && --best < 0) {
                best = size - 1;
                limit = reversed ? findBestRunFromStart(true, null) : findBestRunFromEnd(false, null);
            }
            hit = true;
        } else {
            at = startIndex;
            if (at == -1) {
                at = 0;
            }
            // Adding size - 1 before the modulo picks the run before lowerBound's run without
            // going negative; with size 3 and run 0, best becomes 2.
            best = (cells.size() > 0 ? getCell(lowerBound).run + size - 1 : at) % size;
            limit = 0;
            hit = false;
        }

        // basic traverse
        boolean moved = false;
        // at can fall to -1 through the post-decrement in spanCostBack, and that ends the loop
        // here.
        while (best >= 0 && at >= 0 && (!contiguous ? !isStopped(start) : true)) {
            int runIndex;
            if (reversed) {
                runIndex = getLowerOffsetOf(best);
            } else {
                runIndex = getUpperOffsetOf(best);
            }
            if (runIndex != Integer.MAX_VALUE && runIndex != Integer.MIN_VALUE) {
                runIndex += reversed ? shift : -shift;
            } else {
                if (best != size - 1) {
                    if (reversed) {
                        runIndex = getUpperOffsetOf(best + 1);
                    } else {
                        runIndex = getLowerOffsetOf(best + 1);
                    }
                } else {
                    if (reversed) {
                        runIndex = getLowerOffsetOf(0);
                    } else {
                        runIndex = getUpperOffsetOf(0);
                    }
                    if (runIndex != Integer.MAX_VALUE && runIndex != Integer.MIN_VALUE) {
                        runIndex += reversed ? shift : -shift;
                    }
                }
            }

            int next = spanCostBack(at--, best, runIndex);

            if (hit) {
                boolean startGuard = reversed ? (runIndex + next) < limit : (runIndex - next) > limit;
                while (startGuard) {
                    if (at < 0 || !contiguous && isStopped(start)) {
                        return true;
                    }
                    runIndex += reversed ? next + shift : -next - shift;
                    next = spanCostBack(at--, best, runIndex);
                    startGuard = reversed ? (runIndex + next) < limit : (runIndex - next) > limit;
                }
            } else {
                hit = true;
                limit = reversed ? getLowerOffsetOf(best) : getUpperOffsetOf(best);
            }

            best--;
            moved = true;
            // wrap around to the last run
            if (best < 0 && !contiguous) {
                limit = reversed ? findBestRunFromStart(true, null) : findBestRunFromEnd(false, null);
                best = size - 1;
            }
        }

        return moved;
    }

    /**
     * Returns the index of a wrap cell, or -1. From the tail it scans downward, arms on a run-0
     * cell and returns the next cell of run size-1; from the head it scans upward, arms on run
     * size-1 and returns the next run-0 cell. Example: runs 1,2,0,1,2,0 at indexes 0 to 5 with
     * size 3 give 4 from the tail and 2 from the head. With size 1 the arming branch always
     * matches first, so -1 is returned.
     */
    public final int findEdgeIndex(boolean fromTail) {
        boolean started = false;
        if (fromTail) {
            for (int i = highIndex; i >= lowIndex; i--) {
                Cell cell = getCell(i);
                int run = cell.run;
                if (run == 0) {
                    started = true;
                } else if (started && (run == size - 1)) {
                    return i;
                }
            }
        } else {
            for (int i = lowIndex; i <= highIndex; i++) {
                Cell cell = getCell(i);
                int run = cell.run;
                if (run == size - 1) {
                    started = true;
                } else if (started && (run == 0)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Maps a run number to an offset. Reversed, it walks forward from lowIndex, adds each newly
     * reached cell's length and returns the first match. Otherwise it walks back from highIndex to
     * lowerBound, subtracts the previous cell's length and returns the last match plus that cell's
     * extra.
     */
    public final int getLowerOffsetOf(int index) {
        if (lowIndex < 0) return Integer.MIN_VALUE;
        if (reversed) {
            int offset = ((OffsetProvider) offsets).getOffset(lowIndex);
            if (getCell(lowIndex).run == index) {
                return offset;
            }
            int i = lowIndex;
            while (true) {
                if (++i > upperBound()) {
                    break;
                }
                Cell cell = getCell(i);
                offset += cell.length;
                if (cell.run == index) {
                    return offset;
                }
            }
            return Integer.MIN_VALUE;
        } else {
            // Example: highIndex has offset 50, length 5 and another run, and cell highIndex-1
            // matches with extra 2, giving 50 - 5 + 2 = 47.
            int offset = ((OffsetProvider) offsets).getOffset(highIndex);
            Cell cell = getCell(highIndex);
            if (cell.run != index) {
                boolean found = false;
                for (int i = highIndex - 1; i >= lowerBound; i--) {
                    offset -= cell.length;
                    cell = getCell(i);
                    if (cell.run == index) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    return Integer.MIN_VALUE;
                } else {
                    offset += cell.extra;
                }
            } else {
                offset += cell.extra;
            }
            return offset;
        }
    }

    /**
     * Counterpart of getLowerOffsetOf that returns Integer.MAX_VALUE when the run is absent.
     * Reversed, it searches back from highIndex and subtracts the matching cell's extra. Forward,
     * it searches up from lowIndex, adding lengths, and returns the first match with no extra.
     */
    public final int getUpperOffsetOf(int index) {
        if (lowIndex < 0) return Integer.MAX_VALUE;
        if (reversed) {
            int offset = ((OffsetProvider) offsets).getOffset(highIndex);
            Cell cell = getCell(highIndex);
            if (cell.run != index) {
                boolean found = false;
                for (int i = highIndex - 1; i >= lowerBound; i--) {
                    offset -= cell.length;
                    cell = getCell(i);
                    if (cell.run == index) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    return Integer.MAX_VALUE;
                } else {
                    offset -= cell.extra;
                }
            } else {
                offset -= cell.extra;
            }
            return offset;
        } else {
            int offset = ((OffsetProvider) offsets).getOffset(lowIndex);
            if (getCell(lowIndex).run == index) {
                return offset;
            }

            int i = lowIndex;
            while (true) {
                if (++i > upperBound()) break;
                Cell cell = getCell(i);
                offset += cell.length;
                if (cell.run == index) {
                    return offset;
                }
            }
            return Integer.MAX_VALUE;
        }
    }

}
