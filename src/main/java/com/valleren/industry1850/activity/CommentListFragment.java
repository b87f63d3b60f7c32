package com.valleren.industry1850.activity;

/**
 * The comments on a goods item, opened from its detail screen: the same list as CommentList, with
 * the extras "itemID", "itemMemberID" and "type" 1.
 */
public class CommentListFragment extends CommentList {
}
