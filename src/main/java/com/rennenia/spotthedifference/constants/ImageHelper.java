/*
 * Static table of picture data: each of its 31 rows pairs two drawable resource ids with eight
 * further ints. The class holds only this data and never reads or changes it itself.
 */
package com.rennenia.spotthedifference.constants;

import com.rennenia.spotthedifference.R;

/**
 * Rows are addressed by position, so inserting or removing a row shifts the index of every picture
 * after it. Every row has exactly ten entries: indices 0 and 1 are resource ids, and indices 2 to
 * 9 are ints that lie between 2 and 97.
 */
public class ImageHelper {
    
    // each row: top image, bottom image, then the difference data for that picture
    public static final int IMAGE_ARRAY[][] = new int[][]{
            {  R.drawable.bird_top,         R.drawable.bird,        25, 62, 35, 57, 82, 17, 82, 83},
            {  R.drawable.palms_top,        R.drawable.palms,       15, 19, 4, 93, 25, 83, 47, 21},
            {  R.drawable.japan_top,        R.drawable.japan,       44, 53, 82, 94, 60, 33, 60, 71},
            {  R.drawable.motyl_top,        R.drawable.motyl,       3, 95, 64, 49, 86, 39, 60, 25},
            {  R.drawable.labo_top,         R.drawable.labo,        11, 28, 59, 41, 78, 33, 97, 65},
            {  R.drawable.zurawina_top,     R.drawable.zurawina,    20, 92, 70, 13, 42, 46, 48, 9},
            {  R.drawable.laspalmas_top,    R.drawable.laspalmas,   19, 31, 48, 18, 96, 35, 75, 80},
            {  R.drawable.cma_top,          R.drawable.cma,         3, 14, 61, 33, 57, 53, 48, 43},
            {  R.drawable.dzieciol_top,     R.drawable.dzieciol,    18, 5, 81, 58, 60, 26, 48, 61},
            {  R.drawable.redcar_top,       R.drawable.redcar,      9, 32, 61, 58, 76, 8, 81, 27},
            {  R.drawable.mewy_top,         R.drawable.mewy,        25, 26, 37, 94, 23, 59, 78, 76},
            {  R.drawable.lodki_top,        R.drawable.lodki,       64, 46, 84, 46, 67, 84, 47, 43},
            {  R.drawable.zebra_top,        R.drawable.zebra,       14, 62, 56, 75, 65, 37, 82, 64},
            {  R.drawable.taj_top,          R.drawable.taj,         49, 52, 22, 49, 76, 71, 53, 30},
            {  R.drawable.statue_top,       R.drawable.statue,      17, 42, 43, 7, 48, 96, 48, 56},
            {  R.drawable.latarnia_top,     R.drawable.latarnia,    22, 32, 16, 93, 84, 87, 10, 17},
            {  R.drawable.cow_top,          R.drawable.cow,         43, 26, 65, 32, 5, 71, 57, 59},
            {  R.drawable.fishes_top,       R.drawable.fishes,      23, 32, 35, 47, 61, 8, 57, 78},
            {  R.drawable.ruzela_top,       R.drawable.ruzela,      40, 92, 53, 77, 29, 10, 93, 94},
            {  R.drawable.lampiony_top,     R.drawable.lampiony,    80, 90, 74, 34, 25, 77, 64, 8},
            {  R.drawable.football_top,     R.drawable.football,    78, 61, 49, 74, 56, 13, 90, 92},
            {  R.drawable.gazela_top,       R.drawable.gazela,      70, 72, 14, 68, 93, 40, 26, 36},
            {  R.drawable.london_top,       R.drawable.london,      89, 15, 47, 34, 4, 81, 65, 29},
            {  R.drawable.pipi_top,         R.drawable.pipi,        46, 75, 84, 81, 35, 70, 87, 56},
            {  R.drawable.andas_top,        R.drawable.andas,       12, 62, 49, 88, 87, 35, 6, 77},
            {  R.drawable.lemu_top,         R.drawable.lemu,        27, 85, 69, 34, 91, 76, 36, 13},
            {  R.drawable.poma_top,         R.drawable.poma,        17, 32, 29, 51, 73, 19, 70, 82},
            {  R.drawable.yelow_top,        R.drawable.yelow,       92, 40, 60, 17, 52, 61, 12, 55},
            {  R.drawable.jezyny_top,       R.drawable.jezyny,      66, 92, 18, 16, 91, 23, 89, 62},
            {  R.drawable.cuksy_top,        R.drawable.cuksy,       37, 60, 70, 43, 62, 83, 13, 47},
            {  R.drawable.kaki_top,         R.drawable.kaki,        33, 54, 41, 30, 8, 2, 62, 91}
    };
}
