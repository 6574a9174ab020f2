/*
 * Container that inflates one of two shape layouts into itself and keeps the image with id shape1
 * from it. A shapeType of 100, the default, picks shape_1, and any other value picks rect_layout,
 * so both layouts need that id.
 */
package app.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zw.pis.R;

public class ShapeView extends ConstraintLayout {
    public int shapeType=100;

    public ImageView getImg_shape() {
        return shapeImage;
    }

    public void setImg_shape(ImageView shapeImage) {
        this.shapeImage = shapeImage;
    }

    public ImageView shapeImage;
    public ShapeView(Context context) {
        super(context);
        inflateShape(context);

    }

    public void inflateShape(Context context){

        if (shapeType==100)
        {
            LayoutInflater.from(context).inflate(R.layout.shape_1,this);
        }
        else
        {
            LayoutInflater.from(context).inflate(R.layout.rect_layout,this);
        }
        shapeImage=findViewById(R.id.shape1);
    }



    public ShapeView(Context context,int shapeType) {
        super(context);
        // The type is set before inflating because inflateShape reads it; the field initializer
        // has already run by this point.
        this.shapeType=shapeType;
        inflateShape(context);

    }
}
