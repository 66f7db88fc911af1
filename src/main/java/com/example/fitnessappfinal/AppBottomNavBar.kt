package com.example.fitnessappfinal

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.LocalFireDepartment
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.currentBackStackEntryAsState
import com.example.fitnessappfinal.ui.theme.textColor

@Composable
fun AppBottomNavBar(navController: NavController, introTourViewModel: IntroTourViewModel) {
    // Primary color used as the background of the selected item.
    val primaryColor = ThemeManager.primaryColor

    // Bottom navigation items.
    val items = listOf(
        BottomNavItemFlexible("کاوش", "history", Icons.Default.LocalFireDepartment), // Explore/Discover
        BottomNavItemFlexible("خانه", "home", Icons.Default.Home),
        BottomNavItemFlexible("فروشگاه", "shop", R.drawable.baseline_shop_24),
        BottomNavItemFlexible("پروفایل", "profile", Icons.Default.Person)
    )
    // Read as state, so the highlight updates on back presses as well as on taps.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    // Null when there is no back stack entry yet, so no item is selected.
    val currentRoute = navBackStackEntry?.destination?.route

    // Clipping before the background makes the dark fill follow the rounded pill shape.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(70.dp)
            .clip(RoundedCornerShape(50))
            .background(Color(0xFF2C2C2E)),
        horizontalArrangement = Arrangement.Start, // Start so that the selected item can expand
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With four items, the selected one gets 1.8 / 4.8 = 37.5% of the width and each other
        // item 1 / 4.8 ≈ 20.8%. If the current route matches no item, all four get 25%. Only
        // history, shop and profile are registered as tour targets; home has no key.
        items.forEach { item ->
            val isSelected = currentRoute == item.route

            // Map navigation routes to the intro tour target keys
            val tourTargetKey = when (item.route) {
                "history" -> "history_nav"
                "shop" -> "shop_nav"
                "profile" -> "profile_nav"
                else -> null
            }

            // Each item has a dynamic weight.
            // When selected, its weight is larger, making it take up more space.
            // The onGloballyPositioned modifier registers the whole item area as an intro tour target.
            Box(
                modifier = Modifier
                    .weight(if (isSelected) 1.8f else 1f)
                    .fillMaxHeight()
                    .onGloballyPositioned { coordinates ->
                        // If this item corresponds to a tour target, register it with the ViewModel.
                        tourTargetKey?.let { introTourViewModel.registerTarget(it, coordinates) }
                    }
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null // No ripple
                    ) {
                        // Tapping the tab that is already shown does nothing, so its screen is not
                        // rebuilt or reset.
                        if (currentRoute != item.route) {
                            navController.navigate(item.route) {
                                // Popping to the start destination keeps the back stack shallow,
                                // so switching tabs never piles up entries, and saveState keeps
                                // each popped tab's state so it can be restored later.
                                popUpTo(navController.graph.findStartDestination().id) {
                                    saveState = true
                                }
                                // Prevents a second copy of the destination when it is already on
                                // top of the stack.
                                launchSingleTop = true
                                // Brings back the saved state of the tab being opened, so
                                // returning to it shows where the user left off.
                                restoreState = true
                            }
                        }
                    },
                contentAlignment = Alignment.Center
            ) {
                val icon = item.iconResource
                val title = item.title

                // Check if this specific item is the selected one
                if (isSelected) {
                    // This is the selected item: show icon and text in a themed container
                    Row(
                        modifier = Modifier
                            .fillMaxSize() // Fill the entire weighted space
                            .padding(horizontal = 16.dp, vertical = 8.dp) // Give it some inner padding
                            .clip(RoundedCornerShape(50))
                            // The selected item uses the primary color
                            .background(primaryColor),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Only ImageVector and Int resource ids are drawn; any other icon type
                        // shows no icon.
                        when (icon) {
                            is ImageVector -> Icon(imageVector = icon, contentDescription = title, modifier = Modifier.size(28.dp), tint = Color.Black)
                            is Int -> Icon(painter = painterResource(id = icon), contentDescription = title, modifier = Modifier.size(28.dp), tint = Color.Black)
                        }

                        Spacer(Modifier.width(8.dp))
                        Text(
                            text = title,
                            color = Color.Black,
                            fontWeight = FontWeight.Bold,
                            fontSize = 16.sp
                        )
                    }
                } else {
                    // This is an unselected item: just show the icon
                    when (icon) {
                        is ImageVector -> Icon(imageVector = icon, contentDescription = title, modifier = Modifier.size(30.dp), tint = textColor.copy(alpha = 0.8f))
                        is Int -> Icon(painter = painterResource(id = icon), contentDescription = title, modifier = Modifier.size(30.dp), tint = textColor.copy(alpha = 0.8f))
                    }
                }
            }
        }
    }
}
