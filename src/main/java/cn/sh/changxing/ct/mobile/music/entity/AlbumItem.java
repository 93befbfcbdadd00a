package cn.sh.changxing.ct.mobile.music.entity;

/**
 * 专辑条目，只作MusicCategoryResponse的列表元素类型。
 */
public class AlbumItem {
}
