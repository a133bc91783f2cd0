/*
 * Base adapter that inflates each row from the layout id given at construction and leaves
 * subclasses to build the StockViewHolder for that row.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvotec.mrinfo.custom.adapter.StockRecyclerViewAdapter;
import com.belvotec.mrinfo.custom.viewholder.StockViewHolder;

import java.util.List;

public abstract class StockRecyclerAdapterBase extends StockRecyclerViewAdapter {
  public StockRecyclerAdapterBase(Context context, List mDatas, int layoutId) {
    super(context, mDatas, layoutId);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Inflating with the parent but attachToRoot false gives the row the parent's layout params
    // while leaving attachment to the RecyclerView.
    View v = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);

    return onCreateStockViewHolder(v, viewType);
  }

  public abstract StockViewHolder onCreateStockViewHolder(View itemView, int viewType);
}
