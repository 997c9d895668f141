/*
 * A Runnable that plays the SearchBar sound stored under a fixed index, once, at full volume and
 * normal rate.
 */
package unnamed;

import androidx.leanback.widget.SearchBar;

public final class SoundPlayer implements Runnable {

    public final SearchBar searchBar;
    public final int index;

    public SoundPlayer(SearchBar searchBar, int index) {
        this.searchBar = searchBar;
        this.index = index;
    }

    public final void run() {
        SearchBar searchBar = this.searchBar;
        // The index is a key into mSoundMap, which yields the id of a sound already loaded into
        // the SearchBar's SoundPool.
        int soundId = searchBar.mSoundMap.get(this.index);
        // Arguments: left and right volume 1.0, priority 1, loop 0 (play once, no repeat), rate
        // 1.0.
        searchBar.mSoundPool.play(soundId, 1.0F, 1.0F, 1, 0, 1.0F);
    }
}
