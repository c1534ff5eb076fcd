/*
 * Settings screen with four rows (resume, orientation, brightness and auto play). Each row opens a
 * single-choice dialog built on AppDialog, with the current preference checked. Picking an item
 * writes the new value through AppPreferences and closes the dialog. The brightness and auto play
 * choices also show a saved message anchored to the resume row. Every listener is wired in
 * onCreateView inside one try block, so an exception there stops the rest from being wired.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telmevik.player.videoplayer.R;

public final class SettingsFragment extends Fragment
{
    // Indexes of the choices shown in the single choice dialogs.
    private static final int FIRST_CHOICE = 0;
    private static final int SECOND_CHOICE = 1;
    private static final int THIRD_CHOICE = 2;
    /**
     * Kept as a field so the choice listener can dismiss the dialog it belongs to; it is assigned
     * by create before the dialog is shown.
     */
    AppDialog resumeDialog;
    LinearLayout resumeLayout;
    /**
     * Index of the resume option to show checked; it is set from the stored preference and updated
     * whenever the user picks an option.
     */
    int resumeOption;
    /**
     * Order must match FIRST_CHOICE, SECOND_CHOICE and THIRD_CHOICE, which map to the stored
     * values resume, start and Ask.
     */
    private CharSequence[] resumeOptions = {
            " Yes",
            " NO ",
            " Ask Me First"
    };
    private ImageView backButton;
    private String resumeSetting;
    AppPreferences prefs;
    /**
     * Held for the same reason as resumeDialog: each choice listener dismisses its own dialog
     * through these fields.
     */
    AppDialog brightnessDialog, autoPlayDialog, orientationDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.fragment_settings, container, false);
        try
        {
            backButton = view.findViewById(R.id.img_back_settings);
            prefs = new AppPreferences(getActivity());
            backButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (getActivity() != null)
                    {
                        getActivity().onBackPressed();
                    }
                }
            });
            // Matching ignores case. A stored value that matches none of the three leaves
            // resumeOption at 0, so Yes is shown checked. A null value throws and lands in the
            // outer catch, which leaves the later rows without listeners.
            resumeSetting = prefs.getDefaultOption();
            if (resumeSetting.equalsIgnoreCase("start"))
            {
                resumeOption = SECOND_CHOICE;
            }
            else if (resumeSetting.equalsIgnoreCase("Ask"))
            {
                resumeOption = THIRD_CHOICE;
            }
            else if (resumeSetting.equalsIgnoreCase("resume"))
            {
                resumeOption = FIRST_CHOICE;
            }
            resumeLayout = view.findViewById(R.id.ll_resume);
            resumeLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    try
                    {
                        AppDialog.AppDialogBuilder builder = new AppDialog.AppDialogBuilder(view.getContext());
                        builder.setTitle("Resume Video");
                        // resumeOption sets the checked row when the dialog opens; the same field
                        // is updated in the switch below.
                        builder.setSingleChoiceItems(resumeOptions, resumeOption, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Updates the field as well as the preference, so reopening the
                                // dialog checks the new choice without reading preferences again.
                                switch (which)
                                {
                                    case FIRST_CHOICE:
                                    {
                                        prefs.setDefaultOption("resume");
                                        resumeOption = FIRST_CHOICE;
                                    }
                                    break;
                                    case SECOND_CHOICE:
                                    {
                                        prefs.setDefaultOption("start");
                                        resumeOption = SECOND_CHOICE;
                                    }
                                    break;
                                    case THIRD_CHOICE:
                                    {
                                        prefs.setDefaultOption("Ask");
                                        resumeOption = THIRD_CHOICE;
                                    }
                                    break;
                                    default:
                                        break;
                                }
                                // Dismissing on every tap makes the list act as a pick-and-close
                                // menu with no confirm button.
                                resumeDialog.dismiss();
                            }
                        });
                        resumeDialog = builder.create();
                        resumeDialog.show();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        AppToastUtils.showToast(getActivity(), "Some Error Occurs");
                    }
                }
            });
            LinearLayout orientationLayout = view.findViewById(R.id.ll_orientation);
            orientationLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    try
                    {
                        if (getActivity() != null)
                        {
                            AppDialog.AppDialogBuilder builder = new AppDialog.AppDialogBuilder(getActivity());
                            builder.setTitle(getResources().getString(R.string.select_orientation_text));
                            int checkedChoice;
                            // Only the exact stored value landscape checks the first row; any
                            // other value checks Portrait.
                            if (prefs.getScreen().equals("landscape"))
                            {
                                checkedChoice = FIRST_CHOICE;
                            }
                            else
                            {
                                checkedChoice = SECOND_CHOICE;
                            }
                            // Landscape is index 0 and Portrait is index 1, matching the case
                            // order in the switch below.
                            CharSequence[] orientation = {"Landscap", "Portrait"};
                            builder.setSingleChoiceItems(orientation, checkedChoice, new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i)
                                {
                                    switch (i)
                                    {
                                        case FIRST_CHOICE:
                                            prefs.setScreen("landscape");
                                            // The toast is anchored to the resume row, which
                                            // onCreateView set before any of these listeners can
                                            // run.
                                            AppToastUtils.showToast(getActivity(), resumeLayout, getString(R.string.landscape_or_selected));
                                            break;
                                        case SECOND_CHOICE:
                                            // The Portrait row stores automatic rather than
                                            // portrait, so the check above treats it like any
                                            // non-landscape value.
                                            prefs.setScreen("automatic");
                                            AppToastUtils.showToast(getActivity(), resumeLayout, getString(R.string.automatic_or_selected));
                                            break;
                                        default:
                                            break;
                                    }
                                    orientationDialog.dismiss();
                                }
                            });
                            orientationDialog = builder.create();
                            orientationDialog.show();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
            LinearLayout brightnessLayout = view.findViewById(R.id.ll_brightness);
            brightnessLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    try
                    {
                        if (getActivity() != null)
                        {
                            AppDialog.AppDialogBuilder builder = new AppDialog.AppDialogBuilder(getActivity());
                            builder.setTitle("Remember Brightness of Video?");
                            int checkedChoice;
                            // The stored flag picks the checked row: true checks Yes and false
                            // checks No.
                            if (prefs.getRememberBrightness())
                            {
                                checkedChoice = FIRST_CHOICE;
                            }
                            else
                            {
                                checkedChoice = SECOND_CHOICE;
                            }
                            CharSequence[] brightnessOption = {
                                    " Yes",
                                    " NO "
                            };
                            builder.setSingleChoiceItems(brightnessOption, checkedChoice, new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i)
                                {
                                    switch (i)
                                    {
                                        case FIRST_CHOICE:
                                            prefs.setRememberBrightness(true);
                                            showSavedMessage();
                                            break;
                                        case SECOND_CHOICE:
                                            prefs.setRememberBrightness(false);
                                            showSavedMessage();
                                            break;
                                        default:
                                            break;
                                    }
                                    brightnessDialog.dismiss();
                                }
                            });
                            brightnessDialog = builder.create();
                            brightnessDialog.show();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
            LinearLayout autoPlayLayout = view.findViewById(R.id.ll_autoplay);
            autoPlayLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (getActivity() != null)
                    {
                        // Unlike the other rows, this dialog is built outside a try block, so an
                        // exception here is not caught.
                        AppDialog.AppDialogBuilder builder = new AppDialog.AppDialogBuilder(getActivity());
                        builder.setTitle(R.string.auto_play);
                        int checkedChoice;
                        // The flag is negated, so false checks No and true checks Yes, the same
                        // mapping as the brightness row.
                        if (!prefs.getNextAutoSetting())
                        {
                            checkedChoice = SECOND_CHOICE;
                        }
                        else
                        {
                            checkedChoice = FIRST_CHOICE;
                        }
                        CharSequence[] autoPlayOption = {
                                " Yes",
                                " NO "
                        };
                        builder.setSingleChoiceItems(autoPlayOption, checkedChoice, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                switch (which)
                                {
                                    case FIRST_CHOICE:
                                        prefs.setNextAutoSetting(true);
                                        showSavedMessage();
                                        break;
                                    case SECOND_CHOICE:
                                        prefs.setNextAutoSetting(false);
                                        showSavedMessage();
                                        break;
                                    default:
                                        break;
                                }
                                autoPlayDialog.dismiss();
                            }
                        });
                        autoPlayDialog = builder.create();
                        autoPlayDialog.show();
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            AppToastUtils.showToast(getActivity(), "Some Error Occurs");
        }
        return view;
    }

    public void showSavedMessage()
    {
        // Uses resumeLayout as the toast anchor, so it must not be called before onCreateView has
        // found that row.
        AppToastUtils.showToast(getActivity(), resumeLayout, getString(R.string.sett_saved));
    }
}
