/*
 * Holds the word cards for the current story: it spreads their show times as fractions of playback
 * and tracks which are on screen or collected. setLetters builds the cards from a WordCardListBean
 * and a start fraction and marks cards before a resume point as already passed. collect records a
 * word and removes its card from lettersShowing. clear resets all three lists before each new
 * story.
 */
package com.ks.picturebooks.audio.ui.viemodel

import com.ks.frame.livedata.UnPeekLiveData
import com.ks.frame.log.KsLog
import com.ks.picturebooks.audio.data.WordCardListBean
import com.ks.picturebooks.audio.model.LetterVo

class LettersController {

    /**
     * Each LetterVo stores its time as a fraction of the story, from 0 to about 1.
     */
    var letters: ArrayList<LetterVo>? = null

    val letterDoSet = UnPeekLiveData<Boolean>()


    /**
     * This class only removes from this list; other code adds the cards that are on screen.
     */
    var lettersShowing = arrayListOf<LetterVo>()

    var lettersCollected = arrayListOf<String>()

    /**
     * Chosen again on every setLetters call, so each story gets one of three values.
     */
    var randomAnimationMode = (1..3).random()

    fun setLetters(it: WordCardListBean?, start: Float) {
        letterDoSet.postValue(true)
        // Clears any earlier cards before building the new set; the notification above is posted
        // before this happens.
        clear()
        randomAnimationMode = (1..3).random()
        if (it != null) {
            setLetterCardAfterDurationConfirmed(it,start)
        }
    }

    /**
     * Does nothing when count is 0 or less, which also leaves letters as the empty list clear set.
     */
    private fun setLetterCardAfterDurationConfirmed(it: WordCardListBean,start:Float) {
        if (it.count > 0) {
            // Integer split of 100 into equal slots: 4 cards give span 25, so card i lands at a
            // random point from i times 0.25 up to (i plus 1) times 0.25.
            val span = 100 / it.count
            letters = arrayListOf()
            var index = 0
        it.wordList?.forEach { word ->
                var position = ((index * span + span * Math.random()) / 100).toFloat()
             KsLog.i("字卡展示信息","位置百分比：",position)
            if (index != 0) {
                // keep a minimum gap to the previous card
                if (letters != null && letters!!.size > index - 1) {
                        // A card less than 0.13 after the one before it is pushed 0.13 later; for
                        // example 0.27 after 0.22 becomes 0.40.
                        if (position - (letters!![index - 1]?.timePercent ?: 0f) < 0.13f) {
                            position += 0.13f
                        }
                    }
                }

            // Only a start between 0 and 1 marks cards: with start 0.4, a card at 0.3 is flagged
            // as passed and one at 0.5 is not.
            if (start>0){
                letters?.add(LetterVo(word, position, position < start&&start<1))
            }else {
                letters?.add(LetterVo(word, position, false))
            }
                index++
            }
        }
        }


    /**
     * The word is recorded even when no card in lettersShowing matches it.
     */
    fun collect(c: String) {
        lettersCollected.add(c)
        for (letter in lettersShowing) {
            if (letter?.word?.word == c) {
                // Only the first matching card is removed, and the loop stops right after removing
                // it, because removing while the loop goes on would throw
                // ConcurrentModificationException.
                lettersShowing.remove(letter)
                break
            }
        }
    }

    fun clear() {
        lettersCollected.clear()
        lettersShowing.clear()
        letters = arrayListOf()
    }
}
