/*
 * Plain holder of view references for one item: name, times, wedding place and address text views,
 * head and play images, a like button, a ViewPager, a GridView and several layout groups. It has
 * no methods or logic of its own.
 */
package com.rq.invitation.wedding.controller.view;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

 class SendTypeHolder {
    ImageView playIv;
      TextView name;
      ImageView head;
      TextView sendTime;
      Button like;
      TextView passTime;
      View detailLayout;
      View addressLayout;
      ViewPager pager;
      View diver;
      TextView weddingTime;
      View playLayout;
      TextView playLength;
      GridView gridView;
      TextView weddingPos;
      TextView weddingAddress;
      View editGroup;
  }
